/*
 * Converts between a JSON object and LantaRenRankSummaryDto. fromJson keeps the value of
 * total_score, skips every other key, and builds the DTO once the object closes. toJson writes
 * that one key back. The key table and the Long adapter are built once and used by both
 * directions.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for LantaRenRankSummaryDto, which has the single required key "total_score". The
 * object is read and written as one JSON object.
 */
class LantaRenRankSummaryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenRankSummaryDto>() {
    /**
     * selectName returns 0 for total_score and -1 for any other name, and the when branches below
     * switch on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_score")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "total_score")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("LantaRenRankSummaryDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): LantaRenRankSummaryDto {
        var totalScore: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here straight away, while an absent key is only detected
                // after the object has been closed.
                0 -> totalScore = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_score",
                        "total_score", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Suppose the body is {"rank":3}. totalScore is still null at this point, so
        // missingProperty throws. If total_score appears twice, the last value read is the one
        // kept.
        return LantaRenRankSummaryDto(
            total_score = totalScore ?: throw Util.missingProperty("total_score", "total_score", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LantaRenRankSummaryDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_score")
        longAdapter.toJson(writer, value.total_score)
        writer.endObject()
    }
}
