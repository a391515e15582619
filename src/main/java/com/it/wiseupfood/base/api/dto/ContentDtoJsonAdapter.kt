/*
 * Converts ContentDto to and from a JSON object whose eleven values are all nullable strings.
 * fromJson reads the object once and matches each name to an index in the options table. It keeps
 * each value in a local beside a flag that records whether the key appeared, and only after
 * endObject does it copy the seen values onto a fresh ContentDto. toJson writes the same eleven
 * keys in the same order through one shared string adapter. The key video_thumbanil is paired with
 * the thumbnail property in both directions.
 */
package com.it.wiseupfood.base.api.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContentDto>() {
    /**
     * selectName returns a position in this list, and the when branches in fromJson use those same
     * numbers, from "content" at 0 to "video_thumbanil" at 10. Inserting a key in the middle
     * shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "content",
            "created_at",
            "description",
            "heading",
            "public_id",
            "status",
            "title",
            "type",
            "updated_at",
            "video",
            "video_thumbanil"
    )

    /**
     * One adapter serves all eleven properties because each is a nullable String; the "content"
     * name passed here does not limit it to that key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "content"
    )

    override fun fromJson(reader: JsonReader): ContentDto = reader.run {

        this.beginObject()

        // Each value has a Set flag so an explicit JSON null can be told from a missing key. For
        // example, {"title": null} sets titleSet and later writes null over the default, while a
        // body without "title" leaves whatever ContentDto() starts with.
        var content: String? = null
        var contentSet: Boolean = false
        var createdAt: String? = null
        var createdAtSet: Boolean = false
        var description: String? = null
        var descriptionSet: Boolean = false
        var heading: String? = null
        var headingSet: Boolean = false
        var publicId: String? = null
        var publicIdSet: Boolean = false
        var status: String? = null
        var statusSet: Boolean = false
        var title: String? = null
        var titleSet: Boolean = false
        var type: String? = null
        var typeSet: Boolean = false
        var updatedAt: String? = null
        var updatedAtSet: Boolean = false
        var video: String? = null
        var videoSet: Boolean = false
        var videoThumbanil: String? = null
        var videoThumbanilSet: Boolean = false

        // A key that appears twice is read twice, and the later value wins because each branch
        // simply overwrites its local.
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    content = nullableStringAdapter.fromJson(this)
                    contentSet = true
                }
                1 -> {
                    createdAt = nullableStringAdapter.fromJson(this)
                    createdAtSet = true
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(this)
                    descriptionSet = true
                }
                3 -> {
                    heading = nullableStringAdapter.fromJson(this)
                    headingSet = true
                }
                4 -> {
                    publicId = nullableStringAdapter.fromJson(this)
                    publicIdSet = true
                }
                5 -> {
                    status = nullableStringAdapter.fromJson(this)
                    statusSet = true
                }
                6 -> {
                    title = nullableStringAdapter.fromJson(this)
                    titleSet = true
                }
                7 -> {
                    type = nullableStringAdapter.fromJson(this)
                    typeSet = true
                }
                8 -> {
                    updatedAt = nullableStringAdapter.fromJson(this)
                    updatedAtSet = true
                }
                9 -> {
                    video = nullableStringAdapter.fromJson(this)
                    videoSet = true
                }
                10 -> {
                    videoThumbanil = nullableStringAdapter.fromJson(this)
                    videoThumbanilSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // selectName does not consume an unmatched name, so skipName must come first
                    // or the loop would meet the same name again. skipValue then passes over the
                    // value, including any nested object or array.
                    skipValue()
                }
            }
        }
        endObject()

        // The object is built only after parsing ends, so an exception midway never leaves a
        // partly filled ContentDto.
        val result = ContentDto()

        result.content = if (contentSet) content else result.content
        result.createdAt = if (createdAtSet) createdAt else result.createdAt
        result.description = if (descriptionSet) description else result.description
        result.heading = if (headingSet) heading else result.heading
        result.publicId = if (publicIdSet) publicId else result.publicId
        result.status = if (statusSet) status else result.status
        result.title = if (titleSet) title else result.title
        result.type = if (typeSet) type else result.type
        result.updatedAt = if (updatedAtSet) updatedAt else result.updatedAt
        result.video = if (videoSet) video else result.video
        // The value read under "video_thumbanil" lands in thumbnail.
        result.thumbnail = if (videoThumbanilSet) videoThumbanil else result.thumbnail

        return result
    }

    override fun toJson(writer: JsonWriter, value: ContentDto?) {
        // Null is rejected here rather than written; with nullSafe() the wrapper handles null
        // itself and this method only sees non-null values.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is passed to the writer each time, in options order. For a null property, the
        // writer's serializeNulls setting decides whether the name is kept with a null or dropped.
        writer.name("content")
        nullableStringAdapter.toJson(
                writer,
                value.content
        )
        writer.name("created_at")
        nullableStringAdapter.toJson(
                writer,
                value.createdAt
        )
        writer.name("description")
        nullableStringAdapter.toJson(
                writer,
                value.description
        )
        writer.name("heading")
        nullableStringAdapter.toJson(
                writer,
                value.heading
        )
        writer.name("public_id")
        nullableStringAdapter.toJson(
                writer,
                value.publicId
        )
        writer.name("status")
        nullableStringAdapter.toJson(
                writer,
                value.status
        )
        writer.name("title")
        nullableStringAdapter.toJson(
                writer,
                value.title
        )
        writer.name("type")
        nullableStringAdapter.toJson(
                writer,
                value.type
        )
        writer.name("updated_at")
        nullableStringAdapter.toJson(
                writer,
                value.updatedAt
        )
        writer.name("video")
        nullableStringAdapter.toJson(
                writer,
                value.video
        )
        writer.name("video_thumbanil")
        nullableStringAdapter.toJson(
                writer,
                value.thumbnail
        )
        writer.endObject()
    }

    /**
     * 32 is the exact length of "GeneratedJsonAdapter(ContentDto)": 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("ContentDto")
        append(')')
    }
}
