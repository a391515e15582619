package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContentDto {
    var content: String? = null
    var createdAt: String? = null
    var description: String? = null
    var heading: String? = null
    var publicId: String? = null
    var status: String? = null
    var title: String? = null
    var type: String? = null
    var updatedAt: String? = null
    var video: String? = null
    var thumbnail: String? = null
}
