/*
 * Converts between JSON and LanreRelLevelThresholdDto. fromJson starts from the class defaults,
 * replaces them with values found under "level" or "target_score", skips other names and builds
 * the DTO. A missing key keeps its default, but an explicit null throws. toJson writes both
 * fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanreRelLevelThresholdDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelLevelThresholdDto>() {
    /**
     * The order here sets the selectName indices: 0 for "level" and 1 for "target_score".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level","target_score")

    /**
     * One Int adapter handles both fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "level")

    override fun fromJson(reader: JsonReader): LanreRelLevelThresholdDto {
        reader.beginObject()
        // These seeds mirror the data class defaults, so an object without "level" yields level
        // -1.
        var level: Int? = -1
        var target_score: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"level": null} throws unexpectedNull rather than falling back to -1.
                0 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                1 -> target_score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target_score", "target_score", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"target_score":500} yields level=-1 and target_score=500.
        return LanreRelLevelThresholdDto(
            level = level ?: -1,
            target_score = target_score ?: 0
        )
    }

    override fun toJson(writer: JsonWriter, value_: LanreRelLevelThresholdDto?) {
        // A null DTO is rejected; nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both fields are always written, so a defaulted level is emitted as -1.
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("target_score")
        intAdapter.toJson(writer, value_.target_score)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LanreRelLevelThresholdDto)"
}
