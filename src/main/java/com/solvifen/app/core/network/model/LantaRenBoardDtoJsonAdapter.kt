/*
 * Converts LantaRenBoardDto to and from JSON with Moshi, handing each field to a per-type adapter
 * that the constructor resolves once. fromJson reads keys in any order into local variables seeded
 * with the data class defaults, then builds the DTO and throws if room_id, type or window never
 * appeared. toJson writes all nine keys in a fixed order and rejects a null value instead of
 * writing JSON null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LantaRenBoardDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenBoardDto>() {
    /**
     * The key order here fixes the indexes selectName returns in fromJson, so 0 is room_id and 8
     * is my. Adding or reordering names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "type", "window", "total",
        "page", "limit", "has_more", "items", "my")

    /**
     * Shared by room_id, page and limit, even though it is looked up under room_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "total")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "has_more")

    private val listOfLantaRenBoardItemDtoAdapter: JsonAdapter<List<LantaRenBoardItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LantaRenBoardItemDto::class.java),
        emptySet(), "items")

    private val lantaRenBoardItemDtoAdapter: JsonAdapter<LantaRenBoardItemDto> =
        moshi.adapter(LantaRenBoardItemDto::class.java, emptySet(), "my")

    override fun toString(): String = "GeneratedJsonAdapter(${"LantaRenBoardDto"})"

    override fun fromJson(reader: JsonReader): LantaRenBoardDto {
        // Required fields start null so a missing key can be detected after the loop. Optional
        // ones start at the data class defaults, so an absent key leaves total 0, page 1 and limit
        // 50.
        var room_id: Int? = null
        var type: String? = null
        var window: String? = null
        var total: Long = 0L
        var page: Int = 1
        var limit: Int = 50
        var has_more: Boolean = false
        var items: List<LantaRenBoardItemDto> = emptyList()
        // my stays nullable here so that an absent key can be replaced by a fresh
        // LantaRenBoardItemDto() below, matching the constructor default.
        var my: LantaRenBoardItemDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws for every key, optional ones included. For example,
                // "page": null fails, while leaving page out yields 1.
                0 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
                    "room_id", reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                2 -> window = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("window",
                    "window", reader)
                3 -> total = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                    "total", reader)
                4 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
                    reader)
                5 -> limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit",
                    "limit", reader)
                6 -> has_more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_more",
                    "has_more", reader)
                7 -> items = listOfLantaRenBoardItemDtoAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("items", "items", reader)
                8 -> my = lantaRenBoardItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("my",
                    "my", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be consumed, or the next selectName would
                    // read the leftover value as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after endObject. A duplicate key keeps its last
        // value, and a missing required key throws missingProperty.
        return LantaRenBoardDto(
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            window = window ?: throw Util.missingProperty("window", "window", reader),
            total = total,
            page = page,
            limit = limit,
            has_more = has_more,
            items = items,
            my = my ?: LantaRenBoardItemDto()
        )
    }

    override fun toJson(writer: JsonWriter, value_: LantaRenBoardDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, defaults included, so the output always has the same nine keys
        // in options order.
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("window")
        stringAdapter.toJson(writer, value_.window)
        writer.name("total")
        longAdapter.toJson(writer, value_.total)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.has_more)
        writer.name("items")
        listOfLantaRenBoardItemDtoAdapter.toJson(writer, value_.items)
        writer.name("my")
        lantaRenBoardItemDtoAdapter.toJson(writer, value_.my)
        writer.endObject()
    }
}
