/*
 * Converts between JSON objects and UrlDto by mapping each snake_case key to its property and
 * passing nested objects to adapters taken from the supplied Moshi instance. fromJson streams the
 * object once, buffers each recognized value in a local and records which keys appeared, then
 * builds a fresh UrlDto and assigns those values. toJson walks the same thirteen keys in the same
 * order and writes every one of them. The options list, the when branches in fromJson and the
 * names in toJson must stay aligned, because selectName reports a key by its position in options.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UrlDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlDto>() {
    /**
     * selectName returns a key's index in this list (app_version is 0, website_content is 12) or
     * -1 for any other key, so inserting a key mid-list shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("app_version", "base_url", "chat_url", "directories", "error",
            "message", "product", "product_tab", "setting", "sharing_url", "statusCode", "urls",
            "website_content")

    private val nullableAppVersionAdapter: JsonAdapter<UrlDto.AppVersion?> =
        moshi.adapter<UrlDto.AppVersion?>(UrlDto.AppVersion::class.java, emptySet(), "app_version")

    /**
     * One nullable String adapter serves base_url, chat_url, error, message and sharing_url.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "base_url")

    private val nullableDirectoriesAdapter: JsonAdapter<UrlDto.Directories?> =
        moshi.adapter<UrlDto.Directories?>(UrlDto.Directories::class.java, emptySet(), "directories")

    private val nullableProductAdapter: JsonAdapter<UrlDto.Product?> =
        moshi.adapter<UrlDto.Product?>(UrlDto.Product::class.java, emptySet(), "product")

    private val nullableProductTabAdapter: JsonAdapter<UrlDto.ProductTab?> =
        moshi.adapter<UrlDto.ProductTab?>(UrlDto.ProductTab::class.java, emptySet(), "product_tab")

    private val nullableSettingAdapter: JsonAdapter<UrlDto.Setting?> =
        moshi.adapter<UrlDto.Setting?>(UrlDto.Setting::class.java, emptySet(), "setting")

    /**
     * statusCode is the only property read through a non-null adapter, matching its non-null Float
     * in UrlDto.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(),
        "statusCode")

    private val nullableUrlAdapter: JsonAdapter<UrlDto.Url?> =
        moshi.adapter<UrlDto.Url?>(UrlDto.Url::class.java, emptySet(), "urls")

    private val nullableWebsiteContentAdapter: JsonAdapter<UrlDto.WebsiteContent?> =
        moshi.adapter<UrlDto.WebsiteContent?>(UrlDto.WebsiteContent::class.java, emptySet(),
            "website_content")

    /**
     * Capacity 28 is the exact length of GeneratedJsonAdapter(UrlDto): 21 prefix characters, 6 for
     * the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("UrlDto").append(')')
    }

    /**
     * Each nullable field gets a local plus a flag, and the flag records that the key appeared
     * even when its value was JSON null.
     */
    override fun fromJson(reader: JsonReader): UrlDto {
        var app_version1: UrlDto.AppVersion? = null
        var base_url1: String? = null
        var chat_url1: String? = null
        var directories1: UrlDto.Directories? = null
        var error1: String? = null
        var message1: String? = null
        var product1: UrlDto.Product? = null
        var product_tab1: UrlDto.ProductTab? = null
        var setting1: UrlDto.Setting? = null
        var sharing_url1: String? = null
        // No Set flag is needed: its branch either stores a non-null Float or throws, so a null
        // local means the key was absent.
        var statusCode1: Float? = null
        var urls1: UrlDto.Url? = null
        var website_content1: UrlDto.WebsiteContent? = null
        var app_versionSet = false
        var base_urlSet = false
        var chat_urlSet = false
        var directoriesSet = false
        var errorSet = false
        var messageSet = false
        var productSet = false
        var product_tabSet = false
        var settingSet = false
        var sharing_urlSet = false
        var urlsSet = false
        var website_contentSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    app_version1 = nullableAppVersionAdapter.fromJson(reader)
                    app_versionSet = true
                }

                1 -> {
                    base_url1 = nullableStringAdapter.fromJson(reader)
                    base_urlSet = true
                }

                2 -> {
                    chat_url1 = nullableStringAdapter.fromJson(reader)
                    chat_urlSet = true
                }

                3 -> {
                    directories1 = nullableDirectoriesAdapter.fromJson(reader)
                    directoriesSet = true
                }

                4 -> {
                    error1 = nullableStringAdapter.fromJson(reader)
                    errorSet = true
                }

                5 -> {
                    message1 = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }

                6 -> {
                    product1 = nullableProductAdapter.fromJson(reader)
                    productSet = true
                }

                7 -> {
                    product_tab1 = nullableProductTabAdapter.fromJson(reader)
                    product_tabSet = true
                }

                8 -> {
                    setting1 = nullableSettingAdapter.fromJson(reader)
                    settingSet = true
                }

                9 -> {
                    sharing_url1 = nullableStringAdapter.fromJson(reader)
                    sharing_urlSet = true
                }

                10 -> {
                    // A null result becomes the exception from Util.unexpectedNull naming
                    // statusCode and aborts the whole read; a number such as 200 is stored as
                    // 200.0f.
                    statusCode1 = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode",
                        "statusCode", reader)
                }

                11 -> {
                    urls1 = nullableUrlAdapter.fromJson(reader)
                    urlsSet = true
                }

                12 -> {
                    website_content1 = nullableWebsiteContentAdapter.fromJson(reader)
                    website_contentSet = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards an unrecognized key together with its whole value, nested objects
                    // or arrays included, so extra fields are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The new UrlDto supplies the defaults, and each line below takes either the parsed value
        // or that default; {"statusCode":200} yields 200.0f with every other property null.
        val result = UrlDto()
        result.appVersion = if (app_versionSet) app_version1 else result.appVersion
        result.base_url = if (base_urlSet) base_url1 else result.base_url
        result.chat_url = if (chat_urlSet) chat_url1 else result.chat_url
        result.directories = if (directoriesSet) directories1 else result.directories
        result.error = if (errorSet) error1 else result.error
        result.message = if (messageSet) message1 else result.message
        result.product = if (productSet) product1 else result.product
        result.productTab = if (product_tabSet) product_tab1 else result.productTab
        result.setting = if (settingSet) setting1 else result.setting
        result.sharing_url = if (sharing_urlSet) sharing_url1 else result.sharing_url
        result.statusCode = statusCode1 ?: result.statusCode
        result.urls = if (urlsSet) urls1 else result.urls
        result.websiteContent = if (website_contentSet) website_content1 else result.websiteContent
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UrlDto?) {
        // A null UrlDto is rejected instead of being written as JSON null; callers who need that
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still passed to the writer; whether they appear in the output
        // depends on its serializeNulls setting, which is off by default.
        writer.beginObject()
        writer.name("app_version")
        nullableAppVersionAdapter.toJson(writer, value_.appVersion)
        writer.name("base_url")
        nullableStringAdapter.toJson(writer, value_.base_url)
        writer.name("chat_url")
        nullableStringAdapter.toJson(writer, value_.chat_url)
        writer.name("directories")
        nullableDirectoriesAdapter.toJson(writer, value_.directories)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("product")
        nullableProductAdapter.toJson(writer, value_.product)
        writer.name("product_tab")
        nullableProductTabAdapter.toJson(writer, value_.productTab)
        writer.name("setting")
        nullableSettingAdapter.toJson(writer, value_.setting)
        writer.name("sharing_url")
        nullableStringAdapter.toJson(writer, value_.sharing_url)
        writer.name("statusCode")
        // A UrlDto read from a payload without statusCode is written back with 0.0 here.
        floatAdapter.toJson(writer, value_.statusCode)
        writer.name("urls")
        nullableUrlAdapter.toJson(writer, value_.urls)
        writer.name("website_content")
        nullableWebsiteContentAdapter.toJson(writer, value_.websiteContent)
        writer.endObject()
    }
}
