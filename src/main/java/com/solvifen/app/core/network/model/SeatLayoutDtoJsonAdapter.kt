/*
 * Converts SeatLayoutDto to and from a JSON object with the keys room_id and seats. fromJson reads
 * keys in any order into nullable locals, skips unknown ones, and builds the DTO only after the
 * object is closed, so both keys must be present and non-null. Each seats element is handled by
 * whichever SeatInfoDto adapter the supplied Moshi instance returns.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter

/**
 * Moshi [JsonAdapter] for [com.solvifen.app.core.network.model.SeatLayoutDto].
 */
class SeatLayoutDtoJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.solvifen.app.core.network.model.SeatLayoutDto>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "room_id",
            "seats",
        )
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "room_id")
    /**
     * Built from the parameterized type List<SeatInfoDto>, so Moshi returns a collection adapter
     * that delegates each element; an empty array gives an empty list.
     */
    private val listOfSeatInfoDtoAdapter: com.squareup.moshi.JsonAdapter<List<com.solvifen.app.core.network.model.SeatInfoDto>> =
        moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java, com.solvifen.app.core.network.model.SeatInfoDto::class.java), emptySet(), "seats")

    override fun toString(): String =
        buildString(35) { append("GeneratedJsonAdapter(SeatLayoutDto)") }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.solvifen.app.core.network.model.SeatLayoutDto {
        reader.beginObject()
        var roomId: Int? = null
        var seats: List<com.solvifen.app.core.network.model.SeatInfoDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the later value wins.
                0 -> roomId = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("room_id", "room_id", reader)
                1 -> seats = listOfSeatInfoDtoAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("seats", "seats", reader)
                else -> Unit
            }
        }
        reader.endObject()
        // Absent keys are only detected here, after endObject, and raise missingProperty naming
        // the key.
        return com.solvifen.app.core.network.model.SeatLayoutDto(
            room_id = roomId ?: throw com.squareup.moshi.internal.Util.missingProperty("room_id", "room_id", reader),
            seats = seats ?: throw com.squareup.moshi.internal.Util.missingProperty("seats", "seats", reader),
        )
    }

    /**
     * Writes room_id and then seats; a null value is rejected rather than written as JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.solvifen.app.core.network.model.SeatLayoutDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("room_id"); intAdapter.toJson(writer, value_.room_id)
        writer.name("seats"); listOfSeatInfoDtoAdapter.toJson(writer, value_.seats)
        writer.endObject()
    }
}
