/*
 * Converts the wrapper around a submission item list to and from JSON, with elements handled by
 * the adapter Moshi resolves for ObvoTorSubmissionItemDto. A missing "items" key reads as an empty
 * list, an explicit null throws, and unrecognized keys are skipped.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes ObvoTorMyListDto, whose only key is "items".
 */
class ObvoTorMyListDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObvoTorMyListDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * This adapter is built from List<ObvoTorSubmissionItemDto> so that each array element is
     * decoded by the element adapter. A failure on any element aborts the whole read.
     */
    private val listOfObvoTorSubmissionItemDtoAdapter: JsonAdapter<List<ObvoTorSubmissionItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ObvoTorSubmissionItemDto::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(ObvoTorMyListDto)"

    override fun fromJson(reader: JsonReader): ObvoTorMyListDto {
        reader.beginObject()
        var items: List<ObvoTorSubmissionItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A second "items" key replaces the list read from the first.
                0 -> items = listOfObvoTorSubmissionItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObvoTorMyListDto(
            items = items ?: emptyList(),
        )
    }

    /**
     * Passing null throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ObvoTorMyListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfObvoTorSubmissionItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
