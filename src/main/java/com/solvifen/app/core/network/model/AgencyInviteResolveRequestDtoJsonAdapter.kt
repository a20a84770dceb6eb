/*
 * Moshi adapter for AgencyInviteResolveRequestDto with a single required key. fromJson skips
 * unknown keys and fails if query is absent or null. Because the property has no default, the
 * primary constructor is always used, with no mask or reflection. toJson writes the one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AgencyInviteResolveRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AgencyInviteResolveRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "query"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, setOf(), "query"
    )


    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter(").append("AgencyInviteResolveRequestDto").append(')') }

    override fun fromJson(reader: JsonReader): AgencyInviteResolveRequestDto {
        var query: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for query throws here, and a repeated query key keeps its last
                    // value.
                    query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query", reader)
                }
            }
        }
        reader.endObject()
        // query can still be null here only if the key never appeared, which is reported as a
        // missing property rather than an unexpected null.
        return AgencyInviteResolveRequestDto(
            query = query ?: throw Util.missingProperty("query", "query", reader),
        )
    }

    @Suppress("FINAL_UPPER_BOUND")
    override fun toJson(writer: JsonWriter, value_: AgencyInviteResolveRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("query")
        stringAdapter.toJson(writer, value_.query)
        writer.endObject()
    }

}
