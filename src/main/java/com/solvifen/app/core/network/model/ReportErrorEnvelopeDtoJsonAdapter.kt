/*
 * Converts ReportErrorEnvelopeDto to and from a JSON object whose only recognised key, detail, is
 * handed to the adapter that Moshi supplies for ReportErrorDetailDto. Other keys are skipped. An
 * empty object still produces an envelope, with detail left null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ReportErrorEnvelopeDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReportErrorEnvelopeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("detail")

    /**
     * This is resolved once, when the adapter is constructed, from the Moshi instance passed in.
     */
    private val nullableReportErrorDetailDtoAdapter: JsonAdapter<ReportErrorDetailDto?> =
        moshi.adapter(ReportErrorDetailDto::class.java, emptySet(), "detail")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("ReportErrorEnvelopeDto").append(')') }

    override fun fromJson(reader: JsonReader): ReportErrorEnvelopeDto {
        var detail: ReportErrorDetailDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The detail adapter consumes the whole nested value, so the reader is positioned
                // at the next name afterwards.
                0 -> detail = nullableReportErrorDetailDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReportErrorEnvelopeDto(
            detail = detail,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportErrorEnvelopeDto?) {
        // A null envelope is rejected here, whereas a null detail inside the envelope is passed on
        // to the detail adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detail")
        nullableReportErrorDetailDtoAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
