/*
 * Reads and writes UrlDto.Product as a JSON object of nine nullable string keys, using one string
 * adapter taken from Moshi. fromJson maps each key to a property by its index in the option list,
 * keeps constructor defaults for absent keys and skips unknown ones. toJson writes the same nine
 * keys in the same order. The key list is identical to the one in the UrlDto.Setting adapter, with
 * address going to name and twitter_url going to stock.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UrlDto_ProductJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UrlDto.Product>() {
  /**
   * Position in this list decides which property fromJson fills: address is index 0 and fills
   * name, and support_email is index 7 and fills sku. The key order in toJson repeats this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address", "domain_email",
      "facebook_url", "instagram_url", "mobile_number", "phone_number", "pinterest_url",
      "support_email", "twitter_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  override fun fromJson(reader: JsonReader): UrlDto.Product {
    reader.beginObject()
    // A _set flag becomes 1 once its key is read, so an explicit null can be told apart from a
    // missing key when the object is built.
    var name_set = 0
    var brand_set = 0
    var category_set = 0
    var imageUrl_set = 0
    var price_set = 0
    var description_set = 0
    var weight_set = 0
    var sku_set = 0
    var stock_set = 0
    var name: String? = null
    var brand: String? = null
    var category: String? = null
    var imageUrl: String? = null
    var price: String? = null
    var description: String? = null
    var weight: String? = null
    var sku: String? = null
    var stock: String? = null
    // A duplicate key is read again, so its last value is the one kept.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          name = this.nullableStringAdapter.fromJson(reader)
          name_set = 1
        }
        1 -> {
          brand = this.nullableStringAdapter.fromJson(reader)
          brand_set = 1
        }
        2 -> {
          category = this.nullableStringAdapter.fromJson(reader)
          category_set = 1
        }
        3 -> {
          imageUrl = this.nullableStringAdapter.fromJson(reader)
          imageUrl_set = 1
        }
        4 -> {
          price = this.nullableStringAdapter.fromJson(reader)
          price_set = 1
        }
        5 -> {
          description = this.nullableStringAdapter.fromJson(reader)
          description_set = 1
        }
        6 -> {
          weight = this.nullableStringAdapter.fromJson(reader)
          weight_set = 1
        }
        7 -> {
          sku = this.nullableStringAdapter.fromJson(reader)
          sku_set = 1
        }
        8 -> {
          stock = this.nullableStringAdapter.fromJson(reader)
          stock_set = 1
        }
        -1 -> {
          // An unknown name yields -1 and is consumed together with its value, so extra fields in
          // the input do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only keys that were present replace constructor defaults. For {"mobile_number": "1"}, price
    // becomes "1" and the other eight properties keep what the Product constructor set.
    return UrlDto.Product().apply {
      this.name = if (name_set == 0) this.name else name
      this.brand = if (brand_set == 0) this.brand else brand
      this.category = if (category_set == 0) this.category else category
      this.imageUrl = if (imageUrl_set == 0) this.imageUrl else imageUrl
      this.price = if (price_set == 0) this.price else price
      this.description = if (description_set == 0) this.description else description
      this.weight = if (weight_set == 0) this.weight else weight
      this.sku = if (sku_set == 0) this.sku else sku
      this.stock = if (stock_set == 0) this.stock else stock
    }
  }

  override fun toJson(writer: JsonWriter, value: UrlDto.Product?) {
    // A null Product throws rather than being written as JSON null; callers with a possible null
    // must use nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nine name and value pairs are written in option order. Null properties are dropped by the
    // writer unless it serializes nulls.
    writer.beginObject()
    writer.name("address")
    this.nullableStringAdapter.toJson(writer, value.name)
    writer.name("domain_email")
    this.nullableStringAdapter.toJson(writer, value.brand)
    writer.name("facebook_url")
    this.nullableStringAdapter.toJson(writer, value.category)
    writer.name("instagram_url")
    this.nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("mobile_number")
    this.nullableStringAdapter.toJson(writer, value.price)
    writer.name("phone_number")
    this.nullableStringAdapter.toJson(writer, value.description)
    writer.name("pinterest_url")
    this.nullableStringAdapter.toJson(writer, value.weight)
    writer.name("support_email")
    this.nullableStringAdapter.toJson(writer, value.sku)
    writer.name("twitter_url")
    this.nullableStringAdapter.toJson(writer, value.stock)
    writer.endObject()
  }

  /**
   * A capacity of 36 is exact: 21 characters for GeneratedJsonAdapter(, 14 for UrlDto.Product and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("UrlDto.Product").append(')')
    }
}
