package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonClass

/**
 * Read and written by UserDtoJsonAdapter. That adapter maps most keys in snake_case
 * ("access_token", "first_name", "public_id"), but "statusCode" is matched as written.
 */
@JsonClass(generateAdapter = true)
class UserDto {
    var message: String? = null
    var publicId: String? = null
    var accessToken: String? = null
    /**
     * Non-null with default 0. A JSON null for this key fails the read, and an absent key leaves
     * 0.
     */
    var statusCode: Int = 0
    var result: Result? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    /**
     * Non-null with default "". A JSON null for "image" fails the read, and an absent key leaves
     * the empty string.
     */
    var image: String = ""
    @JsonClass(generateAdapter = true)
    class Result {
        var firstValue: String? = null
        var secondValue: String? = null
        var thirdValue: String? = null
        var fourthValue: String? = null
        var fifthValue: String? = null
        var sixthValue: String? = null
        var seventhValue: String? = null
        var eighthValue: String? = null
        var ninthValue: String? = null
        var tenthValue: String? = null
        var eleventhValue: String? = null
        var twelfthValue: String? = null
        var thirteenthValue: String? = null
        var fourteenthValue: String? = null
        var fifteenthValue: String? = null
        var sixteenthValue: String? = null
        var seventeenthValue: String? = null
        var eighteenthValue: String? = null
        var nineteenthValue: String? = null
        var twentiethValue: String? = null
        var twentyFirstValue: String? = null
        var twentySecondValue: String? = null
        var twentyThirdValue: String? = null
        var twentyFourthValue: String? = null
        var twentyFifthValue: String? = null
        var twentySixthValue: String? = null
        var twentySeventhValue: String? = null
        var twentyEighthValue: String? = null
        var twentyNinthValue: String? = null
        var thirtiethValue: String? = null
        var thirtyFirstValue: String? = null
        var thirtySecondValue: String? = null
        var thirtyThirdValue: String? = null
        var thirtyFourthValue: String? = null
        var thirtyFifthValue: String? = null
        var thirtySixthValue: String? = null
        var thirtySeventhValue: String? = null
        var thirtyEighthValue: String? = null
        var thirtyNinthValue: String? = null
        var fortiethValue: String? = null
        var fortyFirstValue: String? = null
        var fortySecondValue: String? = null
        var fortyThirdValue: String? = null
        /**
         * Each entry is an object holding one nullable string, read by
         * UserDto_Result_QualificationJsonAdapter.
         */
        var qualifications: List<Qualification>? = null
        var fortyFourthValue: String? = null
        /**
         * The only non-nullable field in Result, defaulting to the empty string.
         */
        var fortyFifthValue: String = ""
        @JsonClass(generateAdapter = true)
        class Qualification {
            var qualification: String? = null
        }
    }
}
