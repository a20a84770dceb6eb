/*
 * Reads and writes SendCpRequestRequestDto as a JSON object with one target_user_id key. The
 * number itself is handled by Moshi's primitive Int adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendCpRequestRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SendCpRequestRequestDto>() {
    /**
     * selectName maps target_user_id to index 0 and every other key to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("target_user_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "target_user_id")

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SendCpRequestRequestDto {
        var target_user_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, while a key that never appears is caught
                // after the loop by missingProperty.
                0 -> target_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target_user_id", "target_user_id", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SendCpRequestRequestDto(
            target_user_id = target_user_id ?: throw Util.missingProperty("target_user_id", "target_user_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendCpRequestRequestDto?) {
        // The adapter accepts no null value itself; wrapping it with nullSafe() makes it emit JSON
        // null instead.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.target_user_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SendCpRequestRequestDto").append(')')
    }
}
