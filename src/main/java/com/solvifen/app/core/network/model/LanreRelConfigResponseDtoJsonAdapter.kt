/*
 * Converts between a JSON object with "ok" and "room_id" and LanreRelConfigResponseDto. fromJson
 * walks the object's names, matches each against a fixed options table and reads the value with a
 * delegate adapter, skipping anything unknown. It then builds the DTO: "room_id" is required,
 * while "ok" may be absent. toJson always writes both fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanreRelConfigResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelConfigResponseDto>() {
    /**
     * The position of each name sets the index that selectName returns: 0 for "ok" and 1 for
     * "room_id". Reordering this list means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok","room_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "ok")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "room_id")

    override fun fromJson(reader: JsonReader): LanreRelConfigResponseDto {
        // "ok" starts at true, the class default, so an absent "ok" parses as true, but an
        // explicit JSON null throws.
        var ok: Boolean? = true
        reader.beginObject()
        // room_id has no default, so it stays null until the key is seen.
        var room_id: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                // {"room_id": null} fails here with unexpectedNull, while an object with no
                // "room_id" key fails later with missingProperty.
                1 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"ok":false,"room_id":7,"extra":1} yields ok=false and room_id=7, and "extra"
        // is skipped.
        return LanreRelConfigResponseDto(
            ok = ok ?: false,
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LanreRelConfigResponseDto?) {
        // This adapter cannot write a null DTO; a nullable value needs the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both fields are written in a fixed order, ok then room_id, including an ok that came
        // from the default.
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LanreRelConfigResponseDto)"
}
