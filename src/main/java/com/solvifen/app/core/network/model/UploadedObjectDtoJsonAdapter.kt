/*
 * Converts UploadedObjectDto to and from JSON with Moshi, with one non-null String adapter serving
 * both fields. Both properties are required and have no defaults, so fromJson needs no mask or
 * reflective constructor and calls the constructor directly.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UploadedObjectDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadedObjectDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "public_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "key"
    )

    override fun fromJson(reader: JsonReader): UploadedObjectDto {
        var key: String? = null
        var public_url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys may come in any order; unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here with unexpectedNull, while an absent key fails after
                // the loop with missingProperty.
                0 -> key = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> public_url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("public_url", "public_url", reader)
            }
        }
        reader.endObject()
        return UploadedObjectDto(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            public_url = public_url ?: throw Util.missingProperty("public_url", "public_url", reader)
        )
    }

    /**
     * Writes key and then public_url; a null object throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: UploadedObjectDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("public_url")
        stringAdapter.toJson(writer, value_.public_url)
        writer.endObject()
    }

    /**
     * Returns GeneratedJsonAdapter(UploadedObjectDto); the 39 only sets the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("UploadedObjectDto")
            append(')')
        }
}
