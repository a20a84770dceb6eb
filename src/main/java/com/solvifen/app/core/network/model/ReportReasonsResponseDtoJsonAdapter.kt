/*
 * Converts ReportReasonsResponseDto to and from a JSON object whose reasons key holds an array.
 * Each element is decoded through the adapter Moshi supplies for ReportReasonDto, so one invalid
 * element makes the whole response fail. toJson writes the list back under the same key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ReportReasonsResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReportReasonsResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reasons")

    /**
     * It is built from the parameterized type List<ReportReasonDto> so that Moshi returns a
     * collection adapter for those elements.
     */
    private val listOfReportReasonDtoAdapter: JsonAdapter<List<ReportReasonDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ReportReasonDto::class.java),
        emptySet(), "reasons")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("ReportReasonsResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): ReportReasonsResponseDto {
        var reasons: List<ReportReasonDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A value of reasons:null is rejected immediately, while an empty array is
                // accepted and yields an empty list.
                0 -> reasons = listOfReportReasonDtoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("reasons", "reasons", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without reasons, such as {}, fails here with missingProperty.
        return ReportReasonsResponseDto(
            reasons = reasons ?: throw Util.missingProperty("reasons", "reasons", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportReasonsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The reasons key is always written, and an empty list comes out as [].
        writer.beginObject()
        writer.name("reasons")
        listOfReportReasonDtoAdapter.toJson(writer, value_.reasons)
        writer.endObject()
    }
}
