/*
 * Converts ReportReasonDto to and from a JSON object with the required keys id and name. While
 * scanning, fromJson stores both in nullable locals and rejects a JSON null as soon as it reads
 * one. After the object closes, it rejects any key that never appeared. toJson writes id and then
 * name through the int and string adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ReportReasonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ReportReasonDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ReportReasonDto").append(')') }

    override fun fromJson(reader: JsonReader): ReportReasonDto {
        // The locals are nullable so that null can mean the key has not been seen yet, which is
        // checked after the loop.
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An input such as {"id":null} fails here with unexpectedNull, before the rest of
                // the object is read.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An input such as {"name":"x"} arrives here with id still null, so missingProperty is
        // thrown for id.
        return ReportReasonDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportReasonDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
