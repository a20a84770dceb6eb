/*
 * Reads and writes CreateLantaRenResponseDto as a JSON object whose four keys are all required and
 * non-null. fromJson accepts the keys in any order, stores each in a nullable local, ignores
 * unknown keys, and builds the object only after endObject. toJson writes the four keys in a fixed
 * order. One Int adapter serves both room_id and classified_id, and one String adapter serves both
 * title and live_image.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateLantaRenResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateLantaRenResponseDto>() {
    /**
     * The positions here are the selectName results: 0 is room_id, 1 title, 2 classified_id and 3
     * live_image. Reordering them needs matching changes to the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("room_id", "title", "classified_id", "live_image")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "room_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(CreateLantaRenResponseDto)"

    override fun fromJson(reader: JsonReader): CreateLantaRenResponseDto {
        var room_id: Int? = null
        var title: String? = null
        var classified_id: Int? = null
        var live_image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A value that is present but null fails here and names its key; a missing key
                // fails only after the object ends, in the constructor call below.
                0 ->
                    room_id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("room_id", "room_id", reader)

                1 ->
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)

                2 ->
                    classified_id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("classified_id", "classified_id", reader)

                3 ->
                    live_image =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("live_image", "live_image", reader)

                -1 -> {
                    // Skipping both the name and the value keeps the reader at the next key when a
                    // field is unknown.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateLantaRenResponseDto(
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            classified_id = classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
            live_image = live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CreateLantaRenResponseDto?,
    ) {
        // Null input throws, so callers that want null written must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("classified_id")
        intAdapter.toJson(writer, value_.classified_id)
        writer.name("live_image")
        stringAdapter.toJson(writer, value_.live_image)
        writer.endObject()
    }
}
