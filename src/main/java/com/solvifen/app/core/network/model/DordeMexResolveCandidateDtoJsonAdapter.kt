/*
 * Converts DordeMexResolveCandidateDto to and from JSON with the keys ok, user, eligible and
 * ineligible_reason. fromJson records each key it sees by clearing a bit in mask0. If all four
 * keys arrive, it calls the constructor directly. Otherwise it looks up the defaults constructor
 * once, caches it in constructorRef, and passes the mask so the class supplies defaults. The user
 * object is handled by whatever adapter Moshi resolves for DordeMexCandidateUserDto.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexResolveCandidateDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexResolveCandidateDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "user", "eligible",
      "ineligible_reason")

  /**
   * One Boolean adapter serves both ok and eligible.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ok")

  private val nullableDordeMexCandidateUserDtoAdapter: JsonAdapter<DordeMexCandidateUserDto?> =
      moshi.adapter(DordeMexCandidateUserDto::class.java, emptySet(), "user")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ineligibleReason")

  @Volatile
  private var constructorRef: Constructor<DordeMexResolveCandidateDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexResolveCandidateDto)"

  override fun fromJson(reader: JsonReader): DordeMexResolveCandidateDto {
    var ok: Boolean? = false
    var user: DordeMexCandidateUserDto? = null
    var eligible: Boolean? = false
    var ineligibleReason: String? = null
    // Bits 0 to 3 match option indexes 0 to 3. Each bit stays set until its key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for ok or eligible throws unexpectedNull. A null user or ineligible_reason
          // is kept and still counts as present.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and (0xfffffffe).toInt()
        }
        1 -> {
          user = nullableDordeMexCandidateUserDtoAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        2 -> {
          eligible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eligible",
              "eligible", reader)
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          ineligibleReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffff7).toInt()
        }
      }
    }
    reader.endObject()
    // All four keys present gives 0xfffffff0. Example: a body with only ok:true clears just bit 0,
    // giving 0xfffffffe, so user, eligible and ineligibleReason take the class defaults through
    // reflection.
    if (mask0 == (0xfffffff0).toInt()) {
      return DordeMexResolveCandidateDto(
        ok = ok!!,
        user = user,
        eligible = eligible!!,
        ineligibleReason = ineligibleReason,
      )
    } else {
      // The parameter types must match the defaults constructor exactly: two primitive booleans,
      // the user and reason types, then the int mask and the marker.
      val localConstructor = constructorRef
          ?: DordeMexResolveCandidateDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              DordeMexCandidateUserDto::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // mask0 tells the constructor which parameters to default, and null fills the marker slot.
      return localConstructor.newInstance(ok, user, eligible, ineligibleReason, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexResolveCandidateDto?) {
    // Rejects null instead of writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("user")
    nullableDordeMexCandidateUserDtoAdapter.toJson(writer, value_.user)
    writer.name("eligible")
    booleanAdapter.toJson(writer, value_.eligible)
    writer.name("ineligible_reason")
    nullableStringAdapter.toJson(writer, value_.ineligibleReason)
    writer.endObject()
  }
}
