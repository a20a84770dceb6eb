/*
 * Converts CreateFamilyResponseDto to and from a JSON object with the keys ok, family_id and
 * error_key. Each value goes through an adapter taken from the supplied Moshi instance when this
 * adapter is built. fromJson accepts the keys in any order and collects them into nullable locals,
 * then builds the object, requiring only ok. toJson writes all three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateFamilyResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateFamilyResponseDto>() {
    /**
     * The index order here sets the branch numbers in fromJson: 0 is ok, 1 is family_id and 2 is
     * error_key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "family_id", "error_key")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "family_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")

    override fun toString(): String = "GeneratedJsonAdapter(CreateFamilyResponseDto)"

    override fun fromJson(reader: JsonReader): CreateFamilyResponseDto {
        var ok: Boolean? = null
        var family_id: Int? = null
        var error_key: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ok fails at once here, while a missing ok key fails later when
                // the object is built.
                0 ->
                    ok =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ok", "ok", reader)

                1 -> family_id = nullableIntAdapter.fromJson(reader)

                2 -> error_key = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // For unknown keys both the name and the value are skipped, so the reader
                    // stays lined up with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateFamilyResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            family_id = family_id,
            error_key = error_key,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CreateFamilyResponseDto?,
    ) {
        // Null input is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("family_id")
        nullableIntAdapter.toJson(writer, value_.family_id)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.endObject()
    }
}
