package com.it.wiseupfood.base

import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class DtoAdaptersTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun readsInformationAnswerIntoUrlDto() {
        val json = """{"statusCode":200,"app_version":{"device_type":"android","is_requried":"yes"},
            "directories":{"customer_image_path":"http://h/media/customer/","brand_logo_path":"http://h/media/brand/"},
            "urls":{"sharing_url":"http://h/share/"},"product_tab":{"nutrition_title":"Nutrition"}}"""
        val dto = moshi.adapter(UrlDto::class.java).fromJson(json)!!
        assertEquals(200f, dto.statusCode)
        assertEquals("yes", dto.appVersion!!.isRequired)
        assertEquals("http://h/media/customer/", dto.directories!!.bannerDir)
        assertEquals("http://h/media/brand/", dto.directories!!.imageDir)
        assertEquals("http://h/share/", dto.urls!!.snapchat)
        assertEquals("Nutrition", dto.productTab!!.subtitle)
    }

    @Test
    fun readsLoginAnswerIntoUserDtoWithResult() {
        val json = """{"message":"token-1","access_token":"token-1","public_id":"cus-1","first_name":"Test",
            "email":"test@example.com","statusCode":200,"result":{"access_token":"token-1"}}"""
        val dto = moshi.adapter(UserDto::class.java).fromJson(json)!!
        assertEquals("token-1", dto.accessToken)
        assertEquals("cus-1", dto.publicId)
        assertEquals("Test", dto.firstName)
        assertEquals("token-1", dto.result!!.accessToken)
        assertEquals("", dto.image)
    }
}
