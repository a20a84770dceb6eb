/*
 * Reads and writes DeleteC2CMessageRequestDto as a JSON object with a single scope key. Unknown
 * keys are skipped.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteC2CMessageRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteC2CMessageRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("scope")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scope")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DeleteC2CMessageRequestDto").append(')')
    }

    /**
     * A null scope value fails as soon as it is read. A missing scope key fails only after the
     * whole object has been consumed, at construction.
     */
    override fun fromJson(reader: JsonReader): DeleteC2CMessageRequestDto {
        reader.beginObject()

        var scope: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Reading scope again overwrites the earlier value, so with duplicate keys the
                // last one wins.
                0 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()

        // Because there is no default for scope, its absence throws instead of falling back to a
        // constructor with default values.
        return DeleteC2CMessageRequestDto(
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
        )
    }

    /**
     * Writes the single scope key. A null DTO is refused, just as in the other adapters.
     */
    override fun toJson(writer: JsonWriter, value_: DeleteC2CMessageRequestDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }
}
