/*
 * Converts one page of host earnings between JSON and HostEarningsResponseDto. The items list goes
 * through a parameterized List adapter that hands each element to whatever adapter Moshi resolves
 * for HostEarningItemDto. The three id and cursor fields share one nullable Long adapter, and
 * has_more uses a primitive Boolean adapter. fromJson starts each field at the data class default
 * and overwrites it only for keys that are present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HostEarningsResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HostEarningsResponseDto>() {
    /**
     * Option indexes 0 to 4 follow this order and must stay in step with the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("items", "next_before_id", "has_more", "next_cursor_ts",
            "next_cursor_id")

    private val listOfHostEarningItemDtoAdapter: JsonAdapter<List<HostEarningItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HostEarningItemDto::class.java),
        emptySet(), "items")

    /**
     * Boxed Long, so a JSON null is accepted and stored as null; shared by next_before_id,
     * next_cursor_ts and next_cursor_id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "nextBeforeId")

    /**
     * Primitive Boolean, so an explicit null for has_more is reported as an error instead of
     * becoming false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMore")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("HostEarningsResponseDto").append(')')
    }

    /**
     * Example: {"items":[],"has_more":true,"next_cursor_id":42} gives hasMore true and
     * nextCursorId 42, and nextBeforeId and nextCursorTs stay null.
     */
    override fun fromJson(reader: JsonReader): HostEarningsResponseDto {
        var items: List<HostEarningItemDto> = emptyList()
        var nextBeforeId: Long? = null
        var hasMore: Boolean = false
        var nextCursorTs: Long? = null
        var nextCursorId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing items key leaves the empty list, but an explicit null throws with the
                // property name and the JSON key in the message.
                0 -> items = listOfHostEarningItemDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("items", "items", reader)
                // An explicit null and a missing key both end as null, so callers cannot tell the
                // two apart.
                1 -> nextBeforeId = nullableLongAdapter.fromJson(reader)
                2 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                        "has_more", reader)
                3 -> nextCursorTs = nullableLongAdapter.fromJson(reader)
                4 -> nextCursorId = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown key and its whole value so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HostEarningsResponseDto(
            items = items,
            nextBeforeId = nextBeforeId,
            hasMore = hasMore,
            nextCursorTs = nextCursorTs,
            nextCursorId = nextCursorId,
        )
    }

    /**
     * Throws on a null value; callers that need to write null must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: HostEarningsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfHostEarningItemDtoAdapter.toJson(writer, value_.items)
        writer.name("next_before_id")
        // A null cursor is written as a JSON null value, and whether the key stays in the output
        // depends on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.nextBeforeId)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.name("next_cursor_ts")
        nullableLongAdapter.toJson(writer, value_.nextCursorTs)
        writer.name("next_cursor_id")
        nullableLongAdapter.toJson(writer, value_.nextCursorId)
        writer.endObject()
    }
}
