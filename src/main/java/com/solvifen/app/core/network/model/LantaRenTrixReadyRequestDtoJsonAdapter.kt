/*
 * Converts between a JSON object with the single key ready and LantaRenTrixReadyRequestDto.
 * fromJson scans keys against a one-entry name table, skips any other key, and builds the DTO only
 * after the whole object is read; toJson writes that one key back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LantaRenTrixReadyRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LantaRenTrixReadyRequestDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("ready")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "ready")

    override fun fromJson(reader: JsonReader): LantaRenTrixReadyRequestDto {
        var ready: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ready throws at once via unexpectedNull, while an absent key
                // leaves ready null and is reported as missingProperty below; a repeated key keeps
                // its last value.
                0 -> ready = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ready", "ready", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LantaRenTrixReadyRequestDto(
            ready = ready ?: throw Util.missingProperty("ready", "ready", reader),
        )
    }

    /**
     * A null DTO throws instead of writing JSON null; wrapping the adapter with nullSafe handles
     * that case.
     */
    override fun toJson(writer: JsonWriter, value_: LantaRenTrixReadyRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ready")
        booleanAdapter.toJson(writer, value_.ready)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(")
            append("LantaRenTrixReadyRequestDto")
            append(')')
        }
}
