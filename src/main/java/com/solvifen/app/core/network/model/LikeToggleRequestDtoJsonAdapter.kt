/*
 * Converts LikeToggleRequestDto to and from a JSON object holding one required boolean under
 * "is_like". Reading walks the object's names, passes the matched value to Moshi's boolean adapter
 * and skips any other key. The DTO is built only after the object closes, so a missing "is_like"
 * fails with an error instead of getting a value. Writing always emits exactly that one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LikeToggleRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LikeToggleRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_like")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "is_like"
    )

    /**
     * The capacity equals the length of the label text, so the builder never has to grow.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("LikeToggleRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LikeToggleRequestDto {
        var is_like: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is rejected here with the key's name; a repeated key overwrites the
                // earlier value.
                0 -> is_like = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_like",
                        "is_like", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LikeToggleRequestDto(
            is_like = is_like ?: throw Util.missingProperty("is_like", "is_like", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LikeToggleRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_like")
        booleanAdapter.toJson(writer, value_.is_like)
        writer.endObject()
    }
}
