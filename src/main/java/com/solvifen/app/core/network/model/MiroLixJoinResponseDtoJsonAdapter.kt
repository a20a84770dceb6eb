/*
 * Parses and writes MiroLixJoinResponseDto with Moshi's streaming API, matching the keys ok and
 * pending by index and skipping any others. fromJson collects both into nullable locals and builds
 * the DTO only after the object closes. toJson writes them back in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MiroLixJoinResponseDto. The ok and pending fields are both required,
 * non-null booleans.
 */
class MiroLixJoinResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixJoinResponseDto>() {
    /**
     * Index 0 is ok and index 1 is pending, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "pending")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    override fun fromJson(reader: JsonReader): MiroLixJoinResponseDto {
        // null means the key has not been read yet, which keeps an absent key distinct from a
        // false value.
        var ok: Boolean? = null
        var pending: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for ok throws unexpectedNull; an absent key is caught at
                // construction.
                0 -> ok = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ok", "ok", reader)

                1 -> pending = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pending", "pending", reader)
            }
        }
        reader.endObject()

        // ok is checked before pending, so if both are absent the error names ok.
        return MiroLixJoinResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: MiroLixJoinResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("pending")
        booleanAdapter.toJson(writer, value.pending)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("MiroLixJoinResponseDto").append(')')
    }
}
