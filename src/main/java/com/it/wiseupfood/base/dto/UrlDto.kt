/*
 * Models a JSON response object with top-level URL, error, message and status fields, plus nested
 * groups for app version, directories, product, product tab, settings, social links and website
 * content. Every class here is a mutable holder built with no arguments, so an adapter can create
 * an instance and then assign only the properties found in the payload. The JsonClass annotations
 * make Moshi use a dedicated adapter per class, and those adapters decide the JSON keys, not these
 * property names; for example, appVersion is read from app_version. Almost every property is
 * nullable and defaults to null, so a missing key simply leaves null.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UrlDto {
    var appVersion: AppVersion? = null
    var base_url: String? = null
    var chat_url: String? = null
    var directories: Directories? = null
    var error: String? = null
    var message: String? = null
    var product: Product? = null
    var productTab: ProductTab? = null
    var setting: Setting? = null
    var sharing_url: String? = null
    /**
     * Non-null with a 0f default: the adapter keeps 0f when statusCode is absent and rejects an
     * explicit null, so callers cannot tell a missing code from a real 0.
     */
    var statusCode: Float = 0f
    var urls: Url? = null
    var websiteContent: WebsiteContent? = null

    @JsonClass(generateAdapter = true)
    class AppVersion {
        var device_type: String? = null
        var device_version: String? = null
        /**
         * is_released and isRequired are non-null and default to the empty string; the AppVersion
         * adapter keeps "" when the key is missing and throws on JSON null, so readers never need
         * a null check here.
         */
        var is_released: String = ""
        var isRequired: String = ""
    }

    @JsonClass(generateAdapter = true)
    class Directories {
        var assetDir: String? = null
        var avatarDir: String? = null
        var bannerDir: String? = null
        var cacheDir: String? = null
        var documentDir: String? = null
        var fileDir: String? = null
        var imageDir: String? = null
        var mediaDir: String? = null
        var logoDir: String? = null
        var tempDir: String? = null
        var thumbnailDir: String? = null
        var uploadDir: String? = null
        var videoDir: String? = null
        var iconDir:String? = null
    }

    @JsonClass(generateAdapter = true)
    class Product {
        var brand: String? = null
        var category: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var name: String? = null
        var price: String? = null
        var sku: String? = null
        var stock: String? = null
        var weight: String? = null
    }

    @JsonClass(generateAdapter = true)
    class ProductTab {
        var badge: String? = null
        var colour: String? = null
        var tabDescription: String? = null
        var tabHeader: String? = null
        var icon: String? = null
        var tabId: String? = null
        var label: String? = null
        var position: String? = null
        var route: String? = null
        var subtitle: String? = null
        var title: String? = null
        var visible: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Setting {
        var currency: String? = null
        var darkMode: String? = null
        var language: String? = null
        var notifications: String? = null
        var privacy: String? = null
        var region: String? = null
        var theme: String? = null
        var timezone: String? = null
        var units: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Url {
        var facebook: String? = null
        var instagram: String? = null
        var linkedin: String? = null
        var pinterest: String? = null
        var snapchat: String? = null
        var twitter: String? = null
        var youtube: String? = null
    }

    @JsonClass(generateAdapter = true)
    class WebsiteContent {
        var aboutUs: AboutUs? = null
        var technologies: Technologies? = null

        @JsonClass(generateAdapter = true)
        class AboutUs {
            var contact: String? = null
            var heading: String? = null
            var history: String? = null
            var mission: String? = null
            var story: String? = null
            var team: String? = null
            var values: String? = null
            var vision: String? = null
        }

        @JsonClass(generateAdapter = true)
        class Technologies {
            var description: String? = null
            var footer: String? = null
            var heading: String? = null
            var image: String? = null
            /**
             * Nullable list, so consumers must treat a null steps value separately from an empty
             * list.
             */
            var steps: List<HowWeWorksSteps>? = null
            var subtitle: String? = null
            var title: String? = null

            @JsonClass(generateAdapter = true)
            class HowWeWorksSteps {
                var caption: String? = null
                var description: String? = null
                var image: String? = null
                var title: String? = null
            }
        }
    }
}
