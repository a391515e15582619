/*
 * Converts UserDto to and from a JSON object with nine keys: mostly snake_case, plus a camelCase
 * "statusCode". fromJson reads every key into locals and then fills a fresh UserDto, so the DTO's
 * defaults survive for keys that never appear. The nullable strings and result carry a Set flag to
 * tell an explicit null from absence. image and statusCode must be non-null, so a null left in
 * their locals alone means the key was missing. Nested result objects go to the Result adapter
 * obtained from the Moshi instance.
 */
package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UserDto>() {
    /**
     * selectName returns the index into this list, and the branches in fromJson use those same
     * numbers, from "access_token" at 0 to "statusCode" at 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "access_token",
            "email",
            "first_name",
            "image",
            "last_name",
            "message",
            "public_id",
            "result",
            "statusCode"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "access_token"
    )

    /**
     * Kept apart from nullableStringAdapter because image is a non-null String; a null it returns
     * is turned into an error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "image"
    )

    private val nullableResultAdapter: JsonAdapter<UserDto.Result?> = moshi.adapter(
            UserDto.Result::class.java,
            emptySet(),
            "result"
    )

    /**
     * javaPrimitiveType gives the primitive int class, which exists for Int, so the !! does not
     * throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "statusCode"
    )

    override fun fromJson(reader: JsonReader): UserDto = reader.run {

        this.beginObject()

        var accessToken: String? = null
        var accessTokenSet: Boolean = false
        var email: String? = null
        var emailSet: Boolean = false
        var firstName: String? = null
        var firstNameSet: Boolean = false
        // image and statusCode have no Set flag because a JSON null for either throws, so a local
        // still null after the loop can only mean the key was absent.
        var image: String? = null
        var lastName: String? = null
        var lastNameSet: Boolean = false
        var message: String? = null
        var messageSet: Boolean = false
        var publicId: String? = null
        var publicIdSet: Boolean = false
        var result: UserDto.Result? = null
        var resultSet: Boolean = false
        var statusCode: Int? = null

        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    accessToken = nullableStringAdapter.fromJson(this)
                    accessTokenSet = true
                }
                1 -> {
                    email = nullableStringAdapter.fromJson(this)
                    emailSet = true
                }
                2 -> {
                    firstName = nullableStringAdapter.fromJson(this)
                    firstNameSet = true
                }
                3 -> {
                    // An explicit "image": null raises the exception built by Util.unexpectedNull,
                    // naming both the property and the JSON key.
                    image = stringAdapter.fromJson(this)
                        ?: throw Util.unexpectedNull(
                                "image",
                                "image",
                                this
                        )
                }
                4 -> {
                    lastName = nullableStringAdapter.fromJson(this)
                    lastNameSet = true
                }
                5 -> {
                    message = nullableStringAdapter.fromJson(this)
                    messageSet = true
                }
                6 -> {
                    publicId = nullableStringAdapter.fromJson(this)
                    publicIdSet = true
                }
                7 -> {
                    result = nullableResultAdapter.fromJson(this)
                    resultSet = true
                }
                8 -> statusCode = intAdapter.fromJson(this)
                        ?: throw Util.unexpectedNull(
                                "statusCode",
                                "statusCode",
                                this
                        )
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // selectName leaves an unmatched name unconsumed, so it must be skipped before
                    // its value; skipValue also passes over nested objects and arrays.
                    skipValue()
                }
            }
        }
        endObject()

        val dto = UserDto()

        dto.accessToken = if (accessTokenSet) accessToken else dto.accessToken
        dto.email = if (emailSet) email else dto.email
        dto.firstName = if (firstNameSet) firstName else dto.firstName
        // For example, {"image":"a.png"} gives "a.png", while a body without "image" keeps the ""
        // default from UserDto.
        dto.image = image ?: dto.image
        dto.lastName = if (lastNameSet) lastName else dto.lastName
        dto.message = if (messageSet) message else dto.message
        dto.publicId = if (publicIdSet) publicId else dto.publicId
        dto.result = if (resultSet) result else dto.result
        // Likewise {"statusCode":200} gives 200 and an absent key leaves 0, so after reading, a
        // code of 0 cannot be told apart from a missing one.
        dto.statusCode = statusCode ?: dto.statusCode

        return dto
    }

    override fun toJson(writer: JsonWriter, value: UserDto?) {
        // Null is rejected rather than written; a nullSafe() wrapper is needed to accept null
        // values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        nullableStringAdapter.toJson(
                writer,
                value.accessToken
        )
        writer.name("email")
        nullableStringAdapter.toJson(
                writer,
                value.email
        )
        writer.name("first_name")
        nullableStringAdapter.toJson(
                writer,
                value.firstName
        )
        writer.name("image")
        stringAdapter.toJson(
                writer,
                value.image
        )
        writer.name("last_name")
        nullableStringAdapter.toJson(
                writer,
                value.lastName
        )
        writer.name("message")
        nullableStringAdapter.toJson(
                writer,
                value.message
        )
        writer.name("public_id")
        nullableStringAdapter.toJson(
                writer,
                value.publicId
        )
        writer.name("result")
        nullableResultAdapter.toJson(
                writer,
                value.result
        )
        // statusCode is always written as a number, 0 included, so a round trip turns an absent
        // code into an explicit 0.
        writer.name("statusCode")
        intAdapter.toJson(
                writer,
                value.statusCode
        )
        writer.endObject()
    }

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(UserDto)": 21 + 7 + 1.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("UserDto")
        append(')')
    }
}
