/*
 * Reads and writes MiroLixJoinRequestDto as a one-key JSON object through Moshi's streaming API.
 * fromJson keeps only agency_code and skips every other key; toJson emits that single key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MiroLixJoinRequestDto. agency_code is required and must not be null.
 */
class MiroLixJoinRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixJoinRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("agency_code")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "agencyCode")

    override fun fromJson(reader: JsonReader): MiroLixJoinRequestDto {
        // Stays null until agency_code is seen; a repeated key overwrites it.
        var agencyCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so the name and then its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null throws here, at the value's path, instead of reaching the
                // constructor.
                0 -> agencyCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("agencyCode", "agency_code", reader)
            }
        }
        reader.endObject()

        // An absent key arrives here as null and throws missingProperty after the object is
        // closed.
        return MiroLixJoinRequestDto(
            agencyCode = agencyCode ?: throw Util.missingProperty(
                "agencyCode",
                "agency_code",
                reader
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: MiroLixJoinRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("agency_code")
        stringAdapter.toJson(writer, value.agencyCode)
        writer.endObject()
    }

    /**
     * The capacity argument only presizes the buffer.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("MiroLixJoinRequestDto").append(')')
    }
}
