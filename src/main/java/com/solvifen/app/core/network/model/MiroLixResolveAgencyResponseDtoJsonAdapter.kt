/*
 * Maps the JSON object with keys ok and agency to MiroLixResolveAgencyResponseDto and back.
 * fromJson loops over the keys, reading ok with the boolean adapter and agency with an adapter
 * typed as nullable, skips unknown keys, and builds the DTO after endObject. ok is mandatory: a
 * null value throws unexpectedNull and an absent key throws missingProperty. agency has no such
 * check, so a null and an absent agency both end up as null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MiroLixResolveAgencyResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<MiroLixResolveAgencyResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "agency")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val nullableMiroLixAgencyDtoAdapter: JsonAdapter<MiroLixAgencyDto?> =
      moshi.adapter(MiroLixAgencyDto::class.java, emptySet(), "agency")

  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("MiroLixResolveAgencyResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): MiroLixResolveAgencyResponseDto {
    var ok: Boolean? = null
    var agency: MiroLixAgencyDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        // Unlike ok there is no null check; if agency repeats, a later null replaces an earlier
        // object.
        1 -> agency = nullableMiroLixAgencyDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MiroLixResolveAgencyResponseDto(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        agency = agency
    )
  }

  override fun toJson(writer: JsonWriter, value_: MiroLixResolveAgencyResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("agency")
    // A null agency is passed straight to its adapter instead of throwing.
    nullableMiroLixAgencyDtoAdapter.toJson(writer, value_.agency)
    writer.endObject()
  }
}
