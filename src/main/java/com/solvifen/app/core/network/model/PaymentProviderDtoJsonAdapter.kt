/*
 * Converts `PaymentProviderDto` to and from JSON objects with Moshi, matching keys against a fixed
 * options table and writing them back in the same order. `fromJson` gathers each property into a
 * nullable local, skips unknown keys, and throws if a required property is missing or null. A
 * bitmask records whether the defaulted `logo` parameter was seen. If it was, the primary
 * constructor is called directly; otherwise the synthetic defaults constructor is found by
 * reflection once and cached in `constructorRef`. `toJson` rejects a null value and writes all
 * seven properties.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentProviderDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentProviderDto>() {
  /**
   * Each key's index here is the branch number used by the `when` in `fromJson`, so the order must
   * stay in step with those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "class_name",
      "is_effect", "online_pay", "sort", "logo")

  /**
   * One adapter serves `id`, `is_effect`, `online_pay` and `sort`; a null result from it is turned
   * into an `unexpectedNull` error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * `logo` uses a nullable adapter, so an explicit JSON null is accepted and stored.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "logo")

  @Volatile
  private var constructorRef: Constructor<PaymentProviderDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PaymentProviderDto)"

  override fun fromJson(reader: JsonReader): PaymentProviderDto {
    var id: Int? = null
    var name: String? = null
    var class_name: String? = null
    var is_effect: Int? = null
    var online_pay: Int? = null
    var sort: Int? = null
    var logo: String? = null
    // A set bit means "use the default for this parameter"; bit 6 (0x40) is `logo`, and clearing
    // it from -1 gives `0xFFFFFFBF`.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value, and an explicit JSON null here throws.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> class_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("class_name",
            "class_name", reader)
        3 -> is_effect = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_effect",
            "is_effect", reader)
        4 -> online_pay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("online_pay",
            "online_pay", reader)
        5 -> sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
        // Even `"logo": null` clears the bit, so a present null is passed as given rather than
        // defaulted.
        6 -> { logo = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0xFFFFFFBF.toInt() }
      }
    }
    reader.endObject()
    // Equality holds only when the `logo` key appeared, because it is the only bit ever cleared.
    if (mask0 == 0xFFFFFFBF.toInt()) {
      // All parameters with defaults were read, call the constructor directly.
      val result = PaymentProviderDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          class_name = class_name ?: throw Util.missingProperty("class_name", "class_name",
              reader),
          is_effect = is_effect ?: throw Util.missingProperty("is_effect", "is_effect", reader),
          online_pay = online_pay ?: throw Util.missingProperty("online_pay", "online_pay",
              reader),
          sort = sort ?: throw Util.missingProperty("sort", "sort", reader),
          logo = logo
      )
      return result
    } else {
      // Some defaults are missing, go through the synthetic defaults constructor.
      val constructor = constructorRef
          ?: PaymentProviderDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing `mask0` still has bit 6 set, telling the defaults constructor to supply
      // `logo`'s default; the last argument fills the marker parameter.
      val constructorResult = constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          class_name ?: throw Util.missingProperty("class_name", "class_name", reader),
          is_effect ?: throw Util.missingProperty("is_effect", "is_effect", reader),
          online_pay ?: throw Util.missingProperty("online_pay", "online_pay", reader),
          sort ?: throw Util.missingProperty("sort", "sort", reader),
          logo,
          mask0,
          null
      )
      return constructorResult
    }
  }

  override fun toJson(writer: JsonWriter, value: PaymentProviderDto?) {
    if (value == null) {
      // This adapter handles only non-null values; nullable callers must use the `nullSafe()`
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("class_name")
    stringAdapter.toJson(writer, value.class_name)
    writer.name("is_effect")
    intAdapter.toJson(writer, value.is_effect)
    writer.name("online_pay")
    intAdapter.toJson(writer, value.online_pay)
    writer.name("sort")
    intAdapter.toJson(writer, value.sort)
    writer.name("logo")
    // A null `logo` is passed to the writer as null; whether it is emitted depends on the writer's
    // `serializeNulls` setting.
    nullableStringAdapter.toJson(writer, value.logo)
    writer.endObject()
  }
}
