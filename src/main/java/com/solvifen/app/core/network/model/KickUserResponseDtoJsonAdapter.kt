/*
 * Converts the kick-user reply between JSON and KickUserResponseDto with Moshi. fromJson matches
 * each key against options by index and passes the single "ok" value to the boolean adapter. It
 * builds the DTO only after endObject, once it knows whether "ok" was seen. toJson writes the
 * value back as an object with one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KickUserResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KickUserResponseDto>() {
    /**
     * selectName returns 0 for "ok" and -1 for any other key, and the when branches below rely on
     * that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "ok"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"KickUserResponseDto"})"

    override fun fromJson(reader: JsonReader): KickUserResponseDto {
        var ok: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated "ok" key overwrites the earlier value. An explicit JSON null
                    // fails here, while an absent key fails only when the DTO is built.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KickUserResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: KickUserResponseDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.endObject()
    }
}
