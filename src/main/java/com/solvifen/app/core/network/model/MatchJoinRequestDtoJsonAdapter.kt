/*
 * Converts MatchJoinRequestDto to and from a JSON object keyed by its property names. fromJson
 * matches each name against options, parses role and call_type with a non-null String adapter and
 * the two filters with a nullable one, and clears one mask bit for each property it sees. When all
 * four are present, it calls the primary constructor; otherwise it passes the mask to the
 * defaults-aware constructor, which is found by reflection once and then cached. toJson writes all
 * four names in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatchJoinRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MatchJoinRequestDto>() {
  @Volatile
  private var constructorRef: Constructor<MatchJoinRequestDto>? = null

  /**
   * The position of each name here is the case number that selectName returns in fromJson, so this
   * order must match the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("role", "call_type",
      "gender_filter", "country_filter")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "role")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gender_filter")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MatchJoinRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): MatchJoinRequestDto {
    var role: String? = null
    var call_type: String? = null
    var gender_filter: String? = null
    var country_filter: String? = null
    // Each cleared bit marks a defaulted property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          call_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("call_type",
              "call_type", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          gender_filter = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the parsed null is kept instead of the
          // default.
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          country_filter = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 to 3 from -1 gives -16. A body with only role leaves mask0 at -2, so the
    // reflective path fills call_type with voice and both filters with null.
    if (mask0 == -16) {
      return MatchJoinRequestDto(
          role = role as String,
          call_type = call_type as String,
          gender_filter = gender_filter,
          country_filter = country_filter
      )
    }
    // Missing properties take their defaults through the synthetic constructor.
    val localConstructor: Constructor<MatchJoinRequestDto> = this.constructorRef
        ?: MatchJoinRequestDto::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter that identifies the synthetic constructor.
    return localConstructor.newInstance(role, call_type, gender_filter, country_filter, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: MatchJoinRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.name("call_type")
    stringAdapter.toJson(writer, value_.call_type)
    writer.name("gender_filter")
    nullableStringAdapter.toJson(writer, value_.gender_filter)
    writer.name("country_filter")
    nullableStringAdapter.toJson(writer, value_.country_filter)
    writer.endObject()
  }
}
