/*
 * Reads and writes the levels response by handing each of its two nested objects to the
 * LevelProgressItemDto adapter obtained from Moshi. Both keys are required, so an absent or null
 * value fails instead of yielding a partial response.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LevelsProgressResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LevelsProgressResponseDto>() {

    private val options = JsonReader.Options.of("user", "popularity")
    /**
     * One adapter, fetched once at construction, parses both user and popularity, which share a
     * type.
     */
    private val levelProgressItemDtoAdapter: JsonAdapter<LevelProgressItemDto> =
        moshi.adapter(LevelProgressItemDto::class.java, emptySet(), "user")

    /**
     * A duplicated key overwrites the earlier value, since each case simply reassigns the local.
     */
    override fun fromJson(reader: JsonReader): LevelsProgressResponseDto {
        var user: LevelProgressItemDto? = null
        var popularity: LevelProgressItemDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user = levelProgressItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "user",
                        "user",
                        reader,
                    )
                1 -> popularity = levelProgressItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "popularity",
                        "popularity",
                        reader,
                    )
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()

        // Missing-property checks run only after endObject, so a response lacking popularity fails
        // only after the whole object has been read.
        return LevelsProgressResponseDto(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            popularity = popularity
                ?: throw Util.missingProperty("popularity", "popularity", reader),
        )
    }

    /**
     * Nested objects are written through the same adapter, so their layout matches what fromJson
     * reads.
     */
    override fun toJson(writer: JsonWriter, value: LevelsProgressResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        levelProgressItemDtoAdapter.toJson(writer, value.user)
        writer.name("popularity")
        levelProgressItemDtoAdapter.toJson(writer, value.popularity)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LevelsProgressResponseDto)"
}
