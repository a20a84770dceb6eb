/*
 * Converts between JSON and LanreRelDurationOptionDto, where both fields are required. fromJson
 * fills two nullable locals from matching names and skips unknown ones. It then throws if either
 * local is still null. One Int adapter serves both fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanreRelDurationOptionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelDurationOptionDto>() {
    /**
     * The order here fixes the selectName indices: 0 for "id" and 1 for "duration_sec".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","duration_sec")

    /**
     * The single Int adapter is reused for duration_sec as well. The "id" name is only passed when
     * the adapter is looked up.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): LanreRelDurationOptionDto {
        reader.beginObject()
        var id: Int? = null
        // Neither local has a default, so a null at the end means the key never appeared.
        var duration_sec: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> duration_sec = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_sec", "duration_sec", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"duration_sec":30} throws missingProperty for "id". {"id":null,...} has
        // already thrown unexpectedNull during the loop.
        return LanreRelDurationOptionDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            duration_sec = duration_sec ?: throw Util.missingProperty("duration_sec", "duration_sec", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LanreRelDurationOptionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always writes id and then duration_sec.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("duration_sec")
        intAdapter.toJson(writer, value_.duration_sec)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LanreRelDurationOptionDto)"
}
