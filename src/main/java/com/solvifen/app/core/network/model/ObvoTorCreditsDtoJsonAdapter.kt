/*
 * Converts the credits wrapper object, handing each list element to the adapter Moshi resolves for
 * ObvoTorCreditItemDto. Reading accepts a missing "items" key as an empty list but rejects an
 * explicit null, and it skips unknown keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes ObvoTorCreditsDto, whose only key is "items".
 */
class ObvoTorCreditsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObvoTorCreditsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * The parameterized List type makes Moshi build a list adapter that decodes every element. If
     * any one item lacks a required key, the whole parse fails.
     */
    private val listOfObvoTorCreditItemDtoAdapter: JsonAdapter<List<ObvoTorCreditItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ObvoTorCreditItemDto::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ObvoTorCreditsDto)"

    override fun fromJson(reader: JsonReader): ObvoTorCreditsDto {
        reader.beginObject()
        var items: List<ObvoTorCreditItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = listOfObvoTorCreditItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObvoTorCreditsDto(
            items = items ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ObvoTorCreditsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // "items" is always written, even when the list is empty, which gives "items":[].
        writer.name("items")
        listOfObvoTorCreditItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
