/*
 * Reads and writes LantaRenUserProfilesBatchRequestDto as a JSON object with the single key
 * user_ids, handing the list to a Moshi adapter for List<Int>. fromJson skips any other key and
 * always requires user_ids, so it calls the primary constructor directly with no mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LantaRenUserProfilesBatchRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenUserProfilesBatchRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_ids")

    /**
     * Built from a parameterized type so Moshi resolves the element type as boxed Int rather than
     * a raw List.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "user_ids",
        )

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("LantaRenUserProfilesBatchRequestDto")
        append(')')
    }

    override fun fromJson(reader: JsonReader): LantaRenUserProfilesBatchRequestDto {
        var user_ids: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    user_ids = listOfIntAdapter.fromJson(reader)
                    // An explicit null fails here, while an absent key fails after the loop with
                    // missingProperty; a repeated key keeps the last value.
                    if (user_ids == null) {
                        throw Util.unexpectedNull("user_ids", "user_ids", reader)
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LantaRenUserProfilesBatchRequestDto(
            user_ids ?: throw Util.missingProperty(
                "user_ids",
                "user_ids",
                reader,
            ),
        )
    }

    /**
     * Throws on a null value; wrap the adapter with nullSafe() to emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: LantaRenUserProfilesBatchRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_ids")
        listOfIntAdapter.toJson(writer, value_.user_ids)
        writer.endObject()
    }
}
