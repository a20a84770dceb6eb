/*
 * Converts AudienceListDto to and from JSON and hands the members array to a list adapter that
 * Moshi builds for AudienceMemberDto elements. Both keys are required. fromJson skips unknown
 * keys, rejects explicit nulls while reading and reports absent keys after the object ends. toJson
 * writes room_id and then members.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AudienceListDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AudienceListDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "members")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "room_id")
    /**
     * The parameterized List type lets Moshi choose its collection adapter, which then uses the
     * AudienceMemberDto adapter for each element.
     */
    private val listOfAudienceMemberDtoAdapter: JsonAdapter<List<AudienceMemberDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AudienceMemberDto::class.java), emptySet(), "members")

    override fun fromJson(reader: JsonReader): AudienceListDto {
        reader.beginObject()
        var roomId: Int? = null
        var members: List<AudienceMemberDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> roomId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                // An empty array is accepted and gives an empty list; only a null value or an
                // absent key fails.
                1 -> members = listOfAudienceMemberDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("members", "members", reader)
            }
        }
        reader.endObject()
        // The missing-key checks run after endObject, so the whole object is consumed before a
        // missing key is reported.
        return AudienceListDto(
            roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
            members ?: throw Util.missingProperty("members", "members", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AudienceListDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("room_id"); intAdapter.toJson(writer, value_.room_id)
        writer.name("members"); listOfAudienceMemberDtoAdapter.toJson(writer, value_.members)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AudienceListDto)"
}
