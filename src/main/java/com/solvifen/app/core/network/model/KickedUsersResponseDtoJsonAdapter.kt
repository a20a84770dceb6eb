/*
 * Maps KickedUsersResponseDto to and from JSON with Moshi. fromJson reads room_id through the int
 * adapter and items through a List adapter built from a parameterized type. That adapter decodes
 * each element with whatever adapter Moshi supplies for KickedUserSummaryDto. Both keys are
 * required, so the DTO is built only after endObject, once both are known.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class KickedUsersResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<KickedUsersResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "room_id"
    )

    /**
     * Types.newParameterizedType keeps the element type List<KickedUserSummaryDto> at runtime,
     * which a plain List class would lose. An empty JSON array yields an empty list and is
     * accepted.
     */
    private val listOfKickedUserSummaryDtoAdapter: JsonAdapter<List<KickedUserSummaryDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, KickedUserSummaryDto::class.java),
        emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(${"KickedUsersResponseDto"})"

    override fun fromJson(reader: JsonReader): KickedUsersResponseDto {
        var room_id: Int? = null
        var items: List<KickedUserSummaryDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here, and a repeated key overwrites the earlier
                    // value.
                    room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
                            "room_id", reader)
                }
                1 -> {
                    items = listOfKickedUserSummaryDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing room_id or items throws only now, after the whole object, including any
        // skipped unknown keys, has been consumed.
        return KickedUsersResponseDto(
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: KickedUsersResponseDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("items")
        listOfKickedUserSummaryDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
