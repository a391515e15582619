/*
 * Converts a ProductDto to and from a JSON object whose 45 keys map one to one onto its
 * properties. Moshi supplies the adapters for strings, the like flag and the nested coupon,
 * nutrition, recipe, result, tab, traceability and undefined types once, at construction, and both
 * directions share them. fromJson collects each recognized value into a local and records which
 * keys appeared. It then starts from a default ProductDto and overwrites only those properties.
 * toJson walks the same keys in the same order and hands every property to its adapter.
 */
package com.it.wiseupfood.base.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes the product detail (also the coupon detail and the scan result) under snake_case
 * keys. tabName, index and isTabAdded are not on the wire; a key appearing twice keeps its last
 * value.
 */
class ProductDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDto>() {
  /**
   * Positions 0 to 44 must stay aligned with the when branches and with the slots of the flag
   * array.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("about", "brand", "brand_info",
      "category", "coupon_image", "coupons", "description", "discount", "discount_type",
      "expiry_date", "id", "image", "image_name", "latitude", "like", "location", "location_name",
      "longitude", "name", "nutrition", "phone", "product_id", "product_image", "public_id",
      "quantity", "recipes", "result", "savings", "serving_size", "serving_unit", "source",
      "source_info", "source_latitude", "source_location_name", "source_longitude", "sub_category",
      "tabs", "thumbnail", "thumbnail_name", "title", "traceability", "traceability_title",
      "undefined", "video", "website")

  /**
   * One nullable String adapter serves all 37 string-valued keys. The "about" argument only labels
   * the lookup; it does not tie the adapter to that key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "about")

  /**
   * Reads and writes the like key only. Unlike the string keys, its presence is tracked through a
   * null local rather than a flag slot.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "like")

  /**
   * Types.newParameterizedType describes List<Coupon>, so Moshi resolves an element adapter for
   * Coupon here. If Moshi has no adapter for a nested type, moshi.adapter throws during
   * construction rather than on a later read.
   */
  private val nullableListOfCouponAdapter: JsonAdapter<List<ProductDto.Coupon>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Coupon::class.java), emptySet(), "coupons")

  /**
   * Parses the nutrition key into the property named nutritions, so the key and the property name
   * differ.
   */
  private val nullableListOfNutritionAdapter: JsonAdapter<List<ProductDto.Nutrition>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Nutrition::class.java), emptySet(), "nutrition")

  /**
   * Serves the recipes key, which holds a list of Recipes entries.
   */
  private val nullableListOfRecipesAdapter: JsonAdapter<List<ProductDto.Recipes>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Recipes::class.java), emptySet(), "recipes")

  /**
   * The result key holds a single nested object, not a list, and is read by the adapter for that
   * one type.
   */
  private val nullableResultAdapter: JsonAdapter<ProductDto.Result?> =
      moshi.adapter(ProductDto.Result::class.java, emptySet(), "result")

  /**
   * The tabs key is read and written through this list adapter. The separate tab properties named
   * in the class comment are not.
   */
  private val nullableListOfTabAdapter: JsonAdapter<List<ProductDto.Tab>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Tab::class.java), emptySet(), "tabs")

  /**
   * Serves the traceability key, which fills the property named traceabilities.
   */
  private val nullableListOfTraceabilityAdapter: JsonAdapter<List<ProductDto.Traceability>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Traceability::class.java), emptySet(), "traceability")

  /**
   * The undefined key fills undefinedItems; "undefined" here is an ordinary key name.
   */
  private val nullableListOfUndefineAdapter: JsonAdapter<List<ProductDto.Undefine>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDto.Undefine::class.java), emptySet(), "undefined")

  /**
   * Capacity 32: 21 for "GeneratedJsonAdapter(", 10 for "ProductDto", 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
      // Gives a fixed label for diagnostics and reads no adapter state.
      append("GeneratedJsonAdapter(").append("ProductDto").append(')') }

  /**
   * Expects the reader to sit at the start of a JSON object. beginObject throws on any other
   * token, including a JSON null, so nullable input needs nullSafe().
   */
  override fun fromJson(reader: JsonReader): ProductDto {
    reader.beginObject()
    // Every local starts at null. Null alone cannot mean the key was absent, because a JSON null
    // is also a legitimate value.
    var about: String? = null
    var brand: String? = null
    var brandInfo: String? = null
    var category: String? = null
    var couponImage: String? = null
    var coupons: List<ProductDto.Coupon>? = null
    var description: String? = null
    var discount: String? = null
    var discountType: String? = null
    var expirationDate: String? = null
    var id: String? = null
    var image: String? = null
    var imageName: String? = null
    var latitude: String? = null
    var isLike: Boolean? = null
    var location: String? = null
    var locationName: String? = null
    var longitude: String? = null
    var name: String? = null
    var nutritions: List<ProductDto.Nutrition>? = null
    var phone: String? = null
    var productId: String? = null
    var productImage: String? = null
    var publicId: String? = null
    var quantity: String? = null
    var recipes: List<ProductDto.Recipes>? = null
    // The trailing underscore keeps this local apart from the result object built after the loop.
    var result_: ProductDto.Result? = null
    var savings: String? = null
    var servingSize: String? = null
    var servingUnit: String? = null
    var source: String? = null
    var sourceInfo: String? = null
    var sourceLatitude: String? = null
    var sourceLocationName: String? = null
    var sourceLongitude: String? = null
    var subCategory: String? = null
    var tabs: List<ProductDto.Tab>? = null
    var thumbnail: String? = null
    var thumbnailName: String? = null
    var title: String? = null
    var traceabilities: List<ProductDto.Traceability>? = null
    var traceabilityTitle: String? = null
    var undefinedItems: List<ProductDto.Undefine>? = null
    var video: String? = null
    var website: String? = null
    // One slot per key, so a key sent as null can be told apart from a key that never appeared.
    var `_set`: BooleanArray? = BooleanArray(45)
    // Each pass consumes exactly one name and its value. A branch that read too little or too much
    // would leave the reader out of step for every later key.
    while (reader.hasNext()) {
      // Returns the index of the name in options, or -1 when it matches none. Matching is exact,
      // so "Brand" or "brandInfo" falls to -1.
      when (reader.selectName(options)) {
        0 -> {
          // For {"about": null}, about stays null but slot 0 becomes true, so the null later
          // overwrites the default value of about.
          about = nullableStringAdapter.fromJson(reader)
          `_set`!![0] = true
        }
        1 -> {
          brand = nullableStringAdapter.fromJson(reader)
          `_set`!![1] = true
        }
        2 -> {
          brandInfo = nullableStringAdapter.fromJson(reader)
          `_set`!![2] = true
        }
        3 -> {
          category = nullableStringAdapter.fromJson(reader)
          `_set`!![3] = true
        }
        4 -> {
          couponImage = nullableStringAdapter.fromJson(reader)
          `_set`!![4] = true
        }
        5 -> {
          // A JSON null yields a null list, while an array is parsed element by element through
          // the Coupon adapter.
          coupons = nullableListOfCouponAdapter.fromJson(reader)
          `_set`!![5] = true
        }
        6 -> {
          description = nullableStringAdapter.fromJson(reader)
          `_set`!![6] = true
        }
        7 -> {
          discount = nullableStringAdapter.fromJson(reader)
          `_set`!![7] = true
        }
        8 -> {
          discountType = nullableStringAdapter.fromJson(reader)
          `_set`!![8] = true
        }
        9 -> {
          expirationDate = nullableStringAdapter.fromJson(reader)
          `_set`!![9] = true
        }
        10 -> {
          // JsonReader.nextString also accepts numbers, so {"id": 42} yields the string "42". A
          // JSON boolean here throws.
          id = nullableStringAdapter.fromJson(reader)
          `_set`!![10] = true
        }
        11 -> {
          image = nullableStringAdapter.fromJson(reader)
          `_set`!![11] = true
        }
        12 -> {
          imageName = nullableStringAdapter.fromJson(reader)
          `_set`!![12] = true
        }
        13 -> {
          // Coordinates stay text: 12.5 on the wire becomes "12.5", and nothing checks the range.
          latitude = nullableStringAdapter.fromJson(reader)
          `_set`!![13] = true
        }
        // isLike cannot hold null, so a JSON null throws here; a null local means the key was
        // absent.
        14 -> isLike = booleanAdapter.fromJson(reader) ?: throw
            // unexpectedNull builds a JsonDataException naming the property isLike, the key like
            // and the reader's current path.
            Util.unexpectedNull("isLike", "like", reader)
        15 -> {
          location = nullableStringAdapter.fromJson(reader)
          `_set`!![15] = true
        }
        16 -> {
          locationName = nullableStringAdapter.fromJson(reader)
          `_set`!![16] = true
        }
        17 -> {
          longitude = nullableStringAdapter.fromJson(reader)
          `_set`!![17] = true
        }
        18 -> {
          name = nullableStringAdapter.fromJson(reader)
          `_set`!![18] = true
        }
        19 -> {
          // The nutrition key lands in nutritions, which matches the name used by toJson.
          nutritions = nullableListOfNutritionAdapter.fromJson(reader)
          `_set`!![19] = true
        }
        20 -> {
          phone = nullableStringAdapter.fromJson(reader)
          `_set`!![20] = true
        }
        21 -> {
          productId = nullableStringAdapter.fromJson(reader)
          `_set`!![21] = true
        }
        22 -> {
          productImage = nullableStringAdapter.fromJson(reader)
          `_set`!![22] = true
        }
        23 -> {
          publicId = nullableStringAdapter.fromJson(reader)
          `_set`!![23] = true
        }
        24 -> {
          quantity = nullableStringAdapter.fromJson(reader)
          `_set`!![24] = true
        }
        25 -> {
          recipes = nullableListOfRecipesAdapter.fromJson(reader)
          `_set`!![25] = true
        }
        26 -> {
          // Delegates the whole nested object, so any error inside it surfaces from this call.
          result_ = nullableResultAdapter.fromJson(reader)
          `_set`!![26] = true
        }
        27 -> {
          savings = nullableStringAdapter.fromJson(reader)
          `_set`!![27] = true
        }
        28 -> {
          servingSize = nullableStringAdapter.fromJson(reader)
          `_set`!![28] = true
        }
        29 -> {
          servingUnit = nullableStringAdapter.fromJson(reader)
          `_set`!![29] = true
        }
        30 -> {
          source = nullableStringAdapter.fromJson(reader)
          `_set`!![30] = true
        }
        31 -> {
          sourceInfo = nullableStringAdapter.fromJson(reader)
          `_set`!![31] = true
        }
        32 -> {
          sourceLatitude = nullableStringAdapter.fromJson(reader)
          `_set`!![32] = true
        }
        33 -> {
          sourceLocationName = nullableStringAdapter.fromJson(reader)
          `_set`!![33] = true
        }
        34 -> {
          sourceLongitude = nullableStringAdapter.fromJson(reader)
          `_set`!![34] = true
        }
        35 -> {
          subCategory = nullableStringAdapter.fromJson(reader)
          `_set`!![35] = true
        }
        36 -> {
          // Reading tabs sets only this list; the tab properties that are not on the wire are left
          // untouched.
          tabs = nullableListOfTabAdapter.fromJson(reader)
          `_set`!![36] = true
        }
        37 -> {
          thumbnail = nullableStringAdapter.fromJson(reader)
          `_set`!![37] = true
        }
        38 -> {
          thumbnailName = nullableStringAdapter.fromJson(reader)
          `_set`!![38] = true
        }
        39 -> {
          title = nullableStringAdapter.fromJson(reader)
          `_set`!![39] = true
        }
        40 -> {
          traceabilities = nullableListOfTraceabilityAdapter.fromJson(reader)
          `_set`!![40] = true
        }
        41 -> {
          traceabilityTitle = nullableStringAdapter.fromJson(reader)
          `_set`!![41] = true
        }
        42 -> {
          // The undefined key fills undefinedItems, and slot 42 marks it present.
          undefinedItems = nullableListOfUndefineAdapter.fromJson(reader)
          `_set`!![42] = true
        }
        43 -> {
          video = nullableStringAdapter.fromJson(reader)
          `_set`!![43] = true
        }
        44 -> {
          website = nullableStringAdapter.fromJson(reader)
          `_set`!![44] = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name. skipName drops it and skipValue then
          // drops the whole value, including nested arrays or objects, so the loop resumes at the
          // next name.
          reader.skipValue()
        }
      }
    }
    // Checks that the object closes here. Any content after the object is left for the caller's
    // reader.
    reader.endObject()
    // The default instance supplies the fallbacks, which requires ProductDto to have a no-argument
    // constructor and mutable properties.
    val result = ProductDto()
    // If about was absent, the property is assigned its own value and keeps the default. If about
    // was sent as null, null replaces the default.
    result.about = if (`_set`!![0]) about else result.about
    result.brand = if (`_set`!![1]) brand else result.brand
    result.brandInfo = if (`_set`!![2]) brandInfo else result.brandInfo
    result.category = if (`_set`!![3]) category else result.category
    result.couponImage = if (`_set`!![4]) couponImage else result.couponImage
    result.coupons = if (`_set`!![5]) coupons else result.coupons
    result.description = if (`_set`!![6]) description else result.description
    result.discount = if (`_set`!![7]) discount else result.discount
    result.discountType = if (`_set`!![8]) discountType else result.discountType
    result.expirationDate = if (`_set`!![9]) expirationDate else result.expirationDate
    result.id = if (`_set`!![10]) id else result.id
    result.image = if (`_set`!![11]) image else result.image
    result.imageName = if (`_set`!![12]) imageName else result.imageName
    result.latitude = if (`_set`!![13]) latitude else result.latitude
    // Slot 14 is never set. like falls back to the default only when its local stayed null, which
    // a successful read never leaves.
    result.isLike = isLike ?: result.isLike
    result.location = if (`_set`!![15]) location else result.location
    result.locationName = if (`_set`!![16]) locationName else result.locationName
    result.longitude = if (`_set`!![17]) longitude else result.longitude
    result.name = if (`_set`!![18]) name else result.name
    result.nutritions = if (`_set`!![19]) nutritions else result.nutritions
    result.phone = if (`_set`!![20]) phone else result.phone
    result.productId = if (`_set`!![21]) productId else result.productId
    result.productImage = if (`_set`!![22]) productImage else result.productImage
    result.publicId = if (`_set`!![23]) publicId else result.publicId
    result.quantity = if (`_set`!![24]) quantity else result.quantity
    result.recipes = if (`_set`!![25]) recipes else result.recipes
    // The result local carries the underscore, while result here is the ProductDto being filled.
    result.result = if (`_set`!![26]) result_ else result.result
    result.savings = if (`_set`!![27]) savings else result.savings
    result.servingSize = if (`_set`!![28]) servingSize else result.servingSize
    result.servingUnit = if (`_set`!![29]) servingUnit else result.servingUnit
    result.source = if (`_set`!![30]) source else result.source
    result.sourceInfo = if (`_set`!![31]) sourceInfo else result.sourceInfo
    result.sourceLatitude = if (`_set`!![32]) sourceLatitude else result.sourceLatitude
    result.sourceLocationName = if (`_set`!![33]) sourceLocationName else result.sourceLocationName
    result.sourceLongitude = if (`_set`!![34]) sourceLongitude else result.sourceLongitude
    result.subCategory = if (`_set`!![35]) subCategory else result.subCategory
    result.tabs = if (`_set`!![36]) tabs else result.tabs
    result.thumbnail = if (`_set`!![37]) thumbnail else result.thumbnail
    result.thumbnailName = if (`_set`!![38]) thumbnailName else result.thumbnailName
    result.title = if (`_set`!![39]) title else result.title
    result.traceabilities = if (`_set`!![40]) traceabilities else result.traceabilities
    result.traceabilityTitle = if (`_set`!![41]) traceabilityTitle else result.traceabilityTitle
    result.undefinedItems = if (`_set`!![42]) undefinedItems else result.undefinedItems
    result.video = if (`_set`!![43]) video else result.video
    result.website = if (`_set`!![44]) website else result.website
    // Properties with no key in options keep whatever the constructor gave them.
    return result
  }

  /**
   * Writes the same key set every time, whatever was present when the object was read. A round
   * trip can therefore add keys the input never had.
   */
  override fun toJson(writer: JsonWriter, value_: ProductDto?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Key names are repeated here as literals, separate from options. A renamed key must change in
    // both places, or reads and writes disagree.
    writer.name("about")
    // With Moshi's default serializeNulls off, a null value drops the pending name, so "about" is
    // omitted. With setSerializeNulls(true), it is written as "about": null.
    nullableStringAdapter.toJson(writer, value_.about)
    writer.name("brand")
    nullableStringAdapter.toJson(writer, value_.brand)
    writer.name("brand_info")
    nullableStringAdapter.toJson(writer, value_.brandInfo)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("coupon_image")
    nullableStringAdapter.toJson(writer, value_.couponImage)
    writer.name("coupons")
    nullableListOfCouponAdapter.toJson(writer, value_.coupons)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("discount")
    nullableStringAdapter.toJson(writer, value_.discount)
    writer.name("discount_type")
    nullableStringAdapter.toJson(writer, value_.discountType)
    writer.name("expiry_date")
    // expirationDate goes under expiry_date, the same key that options holds at slot 9.
    nullableStringAdapter.toJson(writer, value_.expirationDate)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("image_name")
    nullableStringAdapter.toJson(writer, value_.imageName)
    writer.name("latitude")
    nullableStringAdapter.toJson(writer, value_.latitude)
    writer.name("like")
    // like goes through the boolean adapter rather than the nullable string adapter used by its
    // neighbours.
    booleanAdapter.toJson(writer, value_.isLike)
    writer.name("location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("location_name")
    nullableStringAdapter.toJson(writer, value_.locationName)
    writer.name("longitude")
    nullableStringAdapter.toJson(writer, value_.longitude)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("nutrition")
    // nutritions is written back under the singular key nutrition.
    nullableListOfNutritionAdapter.toJson(writer, value_.nutritions)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("product_id")
    nullableStringAdapter.toJson(writer, value_.productId)
    writer.name("product_image")
    nullableStringAdapter.toJson(writer, value_.productImage)
    writer.name("public_id")
    nullableStringAdapter.toJson(writer, value_.publicId)
    writer.name("quantity")
    nullableStringAdapter.toJson(writer, value_.quantity)
    writer.name("recipes")
    nullableListOfRecipesAdapter.toJson(writer, value_.recipes)
    writer.name("result")
    // The nested result object is written through its own adapter, in place.
    nullableResultAdapter.toJson(writer, value_.result)
    writer.name("savings")
    nullableStringAdapter.toJson(writer, value_.savings)
    writer.name("serving_size")
    nullableStringAdapter.toJson(writer, value_.servingSize)
    writer.name("serving_unit")
    nullableStringAdapter.toJson(writer, value_.servingUnit)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("source_info")
    nullableStringAdapter.toJson(writer, value_.sourceInfo)
    writer.name("source_latitude")
    nullableStringAdapter.toJson(writer, value_.sourceLatitude)
    writer.name("source_location_name")
    nullableStringAdapter.toJson(writer, value_.sourceLocationName)
    writer.name("source_longitude")
    nullableStringAdapter.toJson(writer, value_.sourceLongitude)
    writer.name("sub_category")
    nullableStringAdapter.toJson(writer, value_.subCategory)
    writer.name("tabs")
    nullableListOfTabAdapter.toJson(writer, value_.tabs)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("thumbnail_name")
    nullableStringAdapter.toJson(writer, value_.thumbnailName)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("traceability")
    // traceabilities is written back under the singular key traceability.
    nullableListOfTraceabilityAdapter.toJson(writer, value_.traceabilities)
    writer.name("traceability_title")
    nullableStringAdapter.toJson(writer, value_.traceabilityTitle)
    writer.name("undefined")
    // undefinedItems is written under the undefined key.
    nullableListOfUndefineAdapter.toJson(writer, value_.undefinedItems)
    writer.name("video")
    nullableStringAdapter.toJson(writer, value_.video)
    writer.name("website")
    nullableStringAdapter.toJson(writer, value_.website)
    // Closes the object after all 45 names have been offered to the writer.
    writer.endObject()
  }
}
