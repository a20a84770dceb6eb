/*
 * Reads and writes EntertainmentStopGameResponseDto as a JSON object with "ok" and "room_id",
 * delegating each value to a Boolean or Int adapter taken from Moshi at construction. fromJson
 * gathers the keys in any order and checks required ones only after the object closes, and toJson
 * always emits both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntertainmentStopGameResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EntertainmentStopGameResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("EntertainmentStopGameResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): EntertainmentStopGameResponseDto {
        var ok: Boolean? = null
        var roomId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ok", "ok", reader)
                1 -> roomId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("room_id", "room_id", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // room_id is required, so an object such as {"ok":true} reaches here with roomId null and
        // throws missingProperty.
        val roomId_ = roomId ?: throw Util.missingProperty("room_id", "room_id", reader)
        val okValue = ok
        // A missing "ok" falls back to the data class default, so {"room_id":7} yields ok = true
        // and room_id = 7.
        return if (okValue != null) {
            EntertainmentStopGameResponseDto(
                ok =
                    okValue,
                room_id = roomId_
            )
        } else {
            EntertainmentStopGameResponseDto(room_id = roomId_)
        }
    }

    override fun toJson(writer: JsonWriter, value: EntertainmentStopGameResponseDto?) {
        // A null value is rejected instead of being written as JSON null, and wrapping the adapter
        // with nullSafe() is what allows null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("room_id")
        intAdapter.toJson(writer, value.room_id)
        writer.endObject()
    }
}
