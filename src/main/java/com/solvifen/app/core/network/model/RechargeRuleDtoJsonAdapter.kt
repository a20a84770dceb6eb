/*
 * Converts RechargeRuleDto to and from a JSON object with Moshi, handing each value to a per-type
 * adapter. fromJson maps each key to a branch index through options, gathers values in nullable
 * locals, and records in mask0 which of the three optional ids appeared. With all three present it
 * calls the constructor directly; otherwise it fetches Kotlin's default-arguments constructor by
 * reflection, caches it in constructorRef, and passes mask0 so absent ids take their defaults.
 * toJson writes all eleven keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeRuleDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RechargeRuleDto>() {
  /**
   * Each name's index here is its branch number in fromJson's when, so adding or reordering names
   * means renumbering those branches; selectName returns -1 for names not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "money", "diamonds",
      "gift_diamonds", "product_id", "google_pay_id", "stripe_price_id", "is_effect", "is_delete",
      "sort")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "money")

  /**
   * Serves the three optional ids, where a JSON null is kept as null; name instead goes through a
   * check that throws unexpectedNull.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "product_id")

  /**
   * Holds the reflective constructor after its first lookup; Volatile makes a value written by one
   * thread visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<RechargeRuleDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RechargeRuleDto)"

  override fun fromJson(reader: JsonReader): RechargeRuleDto {
    // Every bit starts set, meaning use the default; reading product_id, google_pay_id or
    // stripe_price_id clears bit 5, 6 or 7, matching their parameter positions.
    var mask0 = -1
    var id: Int? = null
    var name: String? = null
    var money: Double? = null
    var diamonds: Int? = null
    var gift_diamonds: Int? = null
    var product_id: String? = null
    var google_pay_id: String? = null
    var stripe_price_id: String? = null
    var is_effect: Int? = null
    var is_delete: Int? = null
    var sort: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails here at once, while an absent key is only caught
        // after the object ends, by missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> money = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("money", "money",
            reader)
        3 -> diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds",
            "diamonds", reader)
        4 -> gift_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "gift_diamonds", "gift_diamonds", reader)
        5 -> {
          product_id = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, so an explicit null is passed as
          // given rather than replaced by the default.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          google_pay_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          stripe_price_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> is_effect = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_effect",
            "is_effect", reader)
        9 -> is_delete = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_delete",
            "is_delete", reader)
        10 -> sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff1f is all bits set except 5 to 7, which happens only when all three optional keys
    // were read. For example, reading only product_id leaves 0xffffffdf and takes the else branch.
    if (mask0 == 0xffffff1f.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return RechargeRuleDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        money = money ?: throw Util.missingProperty("money", "money", reader),
        diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
        gift_diamonds = gift_diamonds ?: throw Util.missingProperty("gift_diamonds",
            "gift_diamonds", reader),
        product_id = product_id,
        google_pay_id = google_pay_id,
        stripe_price_id = stripe_price_id,
        is_effect = is_effect ?: throw Util.missingProperty("is_effect", "is_effect", reader),
        is_delete = is_delete ?: throw Util.missingProperty("is_delete", "is_delete", reader),
        sort = sort ?: throw Util.missingProperty("sort", "sort", reader)
      )
    } else {
      // Parameter list is the eleven properties, then an Int mask and a marker, which is the shape
      // Kotlin gives the constructor that fills in default arguments.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<RechargeRuleDto> = this.constructorRef ?:
          RechargeRuleDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Required values are checked before the call, mask0 selects which optional ids get
      // defaults, and the final null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          money ?: throw Util.missingProperty("money", "money", reader),
          diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
          gift_diamonds ?: throw Util.missingProperty("gift_diamonds", "gift_diamonds", reader),
          product_id,
          google_pay_id,
          stripe_price_id,
          is_effect ?: throw Util.missingProperty("is_effect", "is_effect", reader),
          is_delete ?: throw Util.missingProperty("is_delete", "is_delete", reader),
          sort ?: throw Util.missingProperty("sort", "sort", reader),
          mask0,
          null
      )
    }
  }

  /**
   * A null DTO is rejected instead of being written as JSON null; optional ids that are null go
   * through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: RechargeRuleDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("money")
    doubleAdapter.toJson(writer, value_.money)
    writer.name("diamonds")
    intAdapter.toJson(writer, value_.diamonds)
    writer.name("gift_diamonds")
    intAdapter.toJson(writer, value_.gift_diamonds)
    writer.name("product_id")
    nullableStringAdapter.toJson(writer, value_.product_id)
    writer.name("google_pay_id")
    nullableStringAdapter.toJson(writer, value_.google_pay_id)
    writer.name("stripe_price_id")
    nullableStringAdapter.toJson(writer, value_.stripe_price_id)
    writer.name("is_effect")
    intAdapter.toJson(writer, value_.is_effect)
    writer.name("is_delete")
    intAdapter.toJson(writer, value_.is_delete)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }
}
