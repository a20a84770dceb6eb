/*
 * Converts AudienceCountDto to and from a JSON object with two required integer keys. fromJson
 * reads the keys in any order and skips unknown ones. It holds each value in a nullable local and
 * builds the DTO only after the object closes. toJson writes both keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AudienceCountDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AudienceCountDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "current_audience")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "room_id")

    override fun fromJson(reader: JsonReader): AudienceCountDto {
        reader.beginObject()
        var roomId: Int? = null
        var currentAudience: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A key that is present with a JSON null value fails at once with unexpectedNull;
                // it is not treated as missing.
                0 -> roomId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                1 -> currentAudience = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("current_audience", "current_audience", reader)
            }
        }
        reader.endObject()
        // A key that never appears leaves its local null, so missingProperty reports it; for
        // example, {"room_id": 3} fails on current_audience.
        return AudienceCountDto(
            roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
            currentAudience ?: throw Util.missingProperty("current_audience", "current_audience", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AudienceCountDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("room_id"); intAdapter.toJson(writer, value_.room_id)
        writer.name("current_audience"); intAdapter.toJson(writer, value_.current_audience)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AudienceCountDto)"
}
