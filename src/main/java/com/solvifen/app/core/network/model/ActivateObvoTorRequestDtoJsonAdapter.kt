/*
 * Converts ActivateObvoTorRequestDto to and from a JSON object with a single submission_id key.
 * Reading matches names against a prebuilt options table, skips unknown keys, and fails when
 * submission_id is missing or null. Writing emits that one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivateObvoTorRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivateObvoTorRequestDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("submission_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "submission_id")

    override fun toString() = "GeneratedJsonAdapter(ActivateObvoTorRequestDto)"

    /**
     * submission_id starts as null so that, after the loop, a key that never appeared can be told
     * apart from one that was read.
     */
    override fun fromJson(reader: JsonReader): ActivateObvoTorRequestDto {
        var submission_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an explicit JSON null throws
                // instead of being stored.
                0 -> submission_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("submission_id", "submission_id", reader)
            }
        }
        reader.endObject()
        return ActivateObvoTorRequestDto(
            submission_id = submission_id ?: throw Util.missingProperty("submission_id", "submission_id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ActivateObvoTorRequestDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("submission_id")
        intAdapter.toJson(writer, value_.submission_id)
        writer.endObject()
    }
}
