/*
 * Converts ReportErrorDetailDto to and from a JSON object with code and message keys, neither of
 * which is required. fromJson leaves a value null when its key is absent or holds a JSON null, and
 * never fails for either. toJson always writes both keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ReportErrorDetailDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReportErrorDetailDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

    /**
     * One adapter serves both fields; because it is typed nullable, a JSON null becomes a Kotlin
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ReportErrorDetailDto").append(')') }

    override fun fromJson(reader: JsonReader): ReportErrorDetailDto {
        var code: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the last value read is the one kept.
                0 -> code = nullableStringAdapter.fromJson(reader)
                1 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReportErrorDetailDto(
            code = code,
            message = message,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportErrorDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null fields actually appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
