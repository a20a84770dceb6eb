/*
 * Converts SeatModesResponseDto to and from a JSON object whose only known key is `modes`, handing
 * the list to the adapter Moshi resolves for List<SeatModeDto>. fromJson starts from an empty
 * list, so an object without the key still yields a DTO, while toJson always writes the key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Adapter Moshi de SeatModesResponseDto.
 */
class SeatModesResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SeatModesResponseDto>() {

    /**
     * Index 0 here is the `modes` branch of the when in fromJson, so a new key needs a matching
     * index there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("modes")
    private val listOfSeatModeDtoAdapter = moshi.adapter<List<SeatModeDto>>(
        Types.newParameterizedType(List::class.java, SeatModeDto::class.java), emptySet(), "modes"
    )

    override fun toString(): String = "GeneratedJsonAdapter(SeatModesResponseDto)"

    override fun fromJson(reader: JsonReader): SeatModesResponseDto {
        var modes: List<SeatModeDto> = emptyList()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated `modes` key replaces the earlier list, and a null result is rejected
                // instead of falling back to empty.
                0 -> modes = listOfSeatModeDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("modes", "modes", reader)
                -1 -> {
                    // Unknown keys make selectName return -1; skipping both name and value keeps
                    // the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SeatModesResponseDto(modes = modes)
    }

    override fun toJson(writer: JsonWriter, value: SeatModesResponseDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("modes")
        listOfSeatModeDtoAdapter.toJson(writer, value.modes)
        writer.endObject()
    }
}
