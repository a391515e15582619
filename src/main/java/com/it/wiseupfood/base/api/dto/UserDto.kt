/*
 * Holds a user response: flat strings and a status code with defaults of null, 0 and an empty
 * image, plus a nested Result that carries a second access token and a qualification list.
 * @JsonClass(generateAdapter = true) makes Moshi use a matching named adapter class, such as
 * UserDtoJsonAdapter, instead of reflection.
 */
package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserDto {
    var message: String? = null
    var publicId: String? = null
    var accessToken: String? = null
    var statusCode: Int = 0
    var result: Result? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var image: String = ""
    @JsonClass(generateAdapter = true)
    class Result {
        var accessToken: String? = null
        var qualifications: List<Qualification>? = null
        @JsonClass(generateAdapter = true)
        class Qualification {
            var qualification: String? = null
        }
    }
}
