/*
 * Converts MatchStatusResponseDto to and from a JSON object keyed by its property names. fromJson
 * reads status as a non-null String, matched_session_id as a boxed nullable Int and call through
 * Moshi's adapter for CallSessionViewDto, clearing one mask bit for each property it finds. If all
 * three appear, it uses the primary constructor; otherwise the mask goes to the defaults-aware
 * constructor, which is resolved by reflection on first need and cached in constructorRef. toJson
 * always writes the three names in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatchStatusResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MatchStatusResponseDto>() {
  @Volatile
  private var constructorRef: Constructor<MatchStatusResponseDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("status", "matched_session_id",
      "call")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The boxed Integer type lets a JSON null be read into matched_session_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "matched_session_id")

  private val nullableCallSessionViewDtoAdapter: JsonAdapter<CallSessionViewDto?> =
      moshi.adapter(CallSessionViewDto::class.java, emptySet(), "call")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("MatchStatusResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): MatchStatusResponseDto {
    var status: String? = null
    var matched_session_id: Int? = null
    var call: CallSessionViewDto? = null
    // Each cleared bit marks a defaulted property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the other two fields, a JSON null for status is rejected with an error.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          matched_session_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          call = nullableCallSessionViewDtoAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Three cleared bits from -1 give -8. A response with only status present yields -2, and the
    // reflective path then fills matched_session_id and call with null.
    if (mask0 == -8) {
      return MatchStatusResponseDto(
          status = status as String,
          matched_session_id = matched_session_id,
          call = call
      )
    }
    // Missing properties take their defaults through the synthetic constructor.
    val localConstructor: Constructor<MatchStatusResponseDto> = this.constructorRef
        ?: MatchStatusResponseDto::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaObjectType, CallSessionViewDto::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The arguments must follow the parameter types looked up above: status, the boxed id, call,
    // the primitive int mask, then null for the marker.
    return localConstructor.newInstance(status, matched_session_id, call, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MatchStatusResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("matched_session_id")
    nullableIntAdapter.toJson(writer, value_.matched_session_id)
    writer.name("call")
    nullableCallSessionViewDtoAdapter.toJson(writer, value_.call)
    writer.endObject()
  }
}
