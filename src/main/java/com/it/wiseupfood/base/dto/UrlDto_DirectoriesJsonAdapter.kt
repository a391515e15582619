/*
 * Converts UrlDto.Directories to and from a JSON object of fourteen path keys, each read and
 * written as a nullable string. The Moshi instance is used once, at construction, to get a single
 * string adapter that every key shares. fromJson matches each incoming name to a property by its
 * index in the fixed option list. toJson writes the same keys in the same order, so its output
 * reads back with the same mapping. The result is built with the no-arg constructor and then
 * assigned property by property, so Directories must keep that constructor and mutable properties.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_DirectoriesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UrlDto.Directories>() {
  /**
   * selectName returns a key's position in this list, so this order is what the when branches in
   * fromJson depend on. Index 0, admin_image_path, fills tempDir, and index 13,
   * video_thumbnail_path, fills videoDir. Inserting or reordering a key here shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("admin_image_path",
      "brand_logo_path", "content_image_path", "content_video_path",
      "coupon_bar_code_image_path", "coupon_image_path", "coupon_product_image_path",
      "customer_image_path", "product_image_path", "product_video_path", "recipes_image_path",
      "source_video_path", "undefined_image_path", "video_thumbnail_path")

  /**
   * A single String adapter serves all fourteen keys and accepts JSON null as well as strings,
   * which is why every value local below is String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "admin_image_path")

  override fun fromJson(reader: JsonReader): UrlDto.Directories {
    reader.beginObject()
    // Each _set flag records whether its key appeared at all, separately from the value. A key
    // sent as JSON null and a key left out both leave the value local null, and only the flag
    // tells them apart.
    var tempDir_set = 0
    var imageDir_set = 0
    var mediaDir_set = 0
    var cacheDir_set = 0
    var uploadDir_set = 0
    var fileDir_set = 0
    var assetDir_set = 0
    var bannerDir_set = 0
    var logoDir_set = 0
    var iconDir_set = 0
    var thumbnailDir_set = 0
    var documentDir_set = 0
    var avatarDir_set = 0
    var videoDir_set = 0
    var tempDir: String? = null
    var imageDir: String? = null
    var mediaDir: String? = null
    var cacheDir: String? = null
    var uploadDir: String? = null
    var fileDir: String? = null
    var assetDir: String? = null
    var bannerDir: String? = null
    var logoDir: String? = null
    var iconDir: String? = null
    var thumbnailDir: String? = null
    var documentDir: String? = null
    var avatarDir: String? = null
    var videoDir: String? = null
    // Keys may arrive in any order. A key that repeats is read again, and its last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          tempDir = this.nullableStringAdapter.fromJson(reader)
          tempDir_set = 1
        }
        1 -> {
          imageDir = this.nullableStringAdapter.fromJson(reader)
          imageDir_set = 1
        }
        2 -> {
          mediaDir = this.nullableStringAdapter.fromJson(reader)
          mediaDir_set = 1
        }
        3 -> {
          cacheDir = this.nullableStringAdapter.fromJson(reader)
          cacheDir_set = 1
        }
        4 -> {
          uploadDir = this.nullableStringAdapter.fromJson(reader)
          uploadDir_set = 1
        }
        5 -> {
          fileDir = this.nullableStringAdapter.fromJson(reader)
          fileDir_set = 1
        }
        6 -> {
          assetDir = this.nullableStringAdapter.fromJson(reader)
          assetDir_set = 1
        }
        7 -> {
          bannerDir = this.nullableStringAdapter.fromJson(reader)
          bannerDir_set = 1
        }
        8 -> {
          logoDir = this.nullableStringAdapter.fromJson(reader)
          logoDir_set = 1
        }
        9 -> {
          iconDir = this.nullableStringAdapter.fromJson(reader)
          iconDir_set = 1
        }
        10 -> {
          thumbnailDir = this.nullableStringAdapter.fromJson(reader)
          thumbnailDir_set = 1
        }
        11 -> {
          documentDir = this.nullableStringAdapter.fromJson(reader)
          documentDir_set = 1
        }
        12 -> {
          avatarDir = this.nullableStringAdapter.fromJson(reader)
          avatarDir_set = 1
        }
        13 -> {
          videoDir = this.nullableStringAdapter.fromJson(reader)
          videoDir_set = 1
        }
        -1 -> {
          // A result of -1 means the name is not in options and has not been consumed yet.
          // skipName and skipValue drop the name and its whole value, however deeply nested, and
          // parsing continues.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties start at whatever the no-arg constructor sets. An absent key keeps that default,
    // while a present key overwrites it, even with null. For input {"brand_logo_path": null},
    // imageDir becomes null and the other thirteen properties keep their defaults.
    return UrlDto.Directories().apply {
      this.tempDir = if (tempDir_set == 0) this.tempDir else tempDir
      this.imageDir = if (imageDir_set == 0) this.imageDir else imageDir
      this.mediaDir = if (mediaDir_set == 0) this.mediaDir else mediaDir
      this.cacheDir = if (cacheDir_set == 0) this.cacheDir else cacheDir
      this.uploadDir = if (uploadDir_set == 0) this.uploadDir else uploadDir
      this.fileDir = if (fileDir_set == 0) this.fileDir else fileDir
      this.assetDir = if (assetDir_set == 0) this.assetDir else assetDir
      this.bannerDir = if (bannerDir_set == 0) this.bannerDir else bannerDir
      this.logoDir = if (logoDir_set == 0) this.logoDir else logoDir
      this.iconDir = if (iconDir_set == 0) this.iconDir else iconDir
      this.thumbnailDir = if (thumbnailDir_set == 0) this.thumbnailDir else thumbnailDir
      this.documentDir = if (documentDir_set == 0) this.documentDir else documentDir
      this.avatarDir = if (avatarDir_set == 0) this.avatarDir else avatarDir
      this.videoDir = if (videoDir_set == 0) this.videoDir else videoDir
    }
  }

  override fun toJson(writer: JsonWriter, value: UrlDto.Directories?) {
    // Only a non-null Directories can be written. A null value throws rather than writing JSON
    // null, so a caller that may hold null needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fourteen keys are written in option order, so this output parses back through fromJson
    // to the same properties. A null property is passed to the string adapter as a null value,
    // which a Moshi writer drops together with its name unless serializeNulls is on.
    writer.beginObject()
    writer.name("admin_image_path")
    this.nullableStringAdapter.toJson(writer, value.tempDir)
    writer.name("brand_logo_path")
    this.nullableStringAdapter.toJson(writer, value.imageDir)
    writer.name("content_image_path")
    this.nullableStringAdapter.toJson(writer, value.mediaDir)
    writer.name("content_video_path")
    this.nullableStringAdapter.toJson(writer, value.cacheDir)
    writer.name("coupon_bar_code_image_path")
    this.nullableStringAdapter.toJson(writer, value.uploadDir)
    writer.name("coupon_image_path")
    this.nullableStringAdapter.toJson(writer, value.fileDir)
    writer.name("coupon_product_image_path")
    this.nullableStringAdapter.toJson(writer, value.assetDir)
    writer.name("customer_image_path")
    this.nullableStringAdapter.toJson(writer, value.bannerDir)
    writer.name("product_image_path")
    this.nullableStringAdapter.toJson(writer, value.logoDir)
    writer.name("product_video_path")
    this.nullableStringAdapter.toJson(writer, value.iconDir)
    writer.name("recipes_image_path")
    this.nullableStringAdapter.toJson(writer, value.thumbnailDir)
    writer.name("source_video_path")
    this.nullableStringAdapter.toJson(writer, value.documentDir)
    writer.name("undefined_image_path")
    this.nullableStringAdapter.toJson(writer, value.avatarDir)
    writer.name("video_thumbnail_path")
    this.nullableStringAdapter.toJson(writer, value.videoDir)
    writer.endObject()
  }

  /**
   * The capacity of 40 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
   * 18 for UrlDto.Directories and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UrlDto.Directories").append(')')
    }
}
