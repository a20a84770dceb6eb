/*
 * Converts between JSON and LanreRelDurationOptionsResponseDto. fromJson seeds each local with the
 * class default, overwrites it with any value found under a matching name, and builds the DTO. A
 * missing key keeps its default, but an explicit null throws. toJson always writes both fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The list adapter is built for List<LanreRelDurationOptionDto>, so each element goes through
 * that element's adapter and inherits its required-field rules.
 */
class LanreRelDurationOptionsResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelDurationOptionsResponseDto>() {
    /**
     * The order here sets the selectName indices: 0 for "items" and 1 for "total".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items","total")

    /**
     * Types.newParameterizedType builds the full List<LanreRelDurationOptionDto> type. A plain
     * List class literal would lose the element type to erasure.
     */
    private val listOfLanreRelDurationOptionDtoAdapter: JsonAdapter<List<LanreRelDurationOptionDto>> = moshi.adapter<List<LanreRelDurationOptionDto>>(Types.newParameterizedType(List::class.java, LanreRelDurationOptionDto::class.java), emptySet(), "items")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "total")

    override fun fromJson(reader: JsonReader): LanreRelDurationOptionsResponseDto {
        reader.beginObject()
        // The seeds match the data class defaults, so an absent key leaves these values in place.
        var items: List<LanreRelDurationOptionDto>? = emptyList()
        var total: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"items": null} throws here, whereas an object without "items" keeps the empty
                // list.
                0 -> items = listOfLanreRelDurationOptionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                // total is not checked against items. For example, {"items":[],"total":5} parses
                // with total 5.
                1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} yields items=[] and total=0.
        return LanreRelDurationOptionsResponseDto(
            items = items ?: emptyList(),
            total = total ?: 0
        )
    }

    override fun toJson(writer: JsonWriter, value_: LanreRelDurationOptionsResponseDto?) {
        // A null DTO is rejected; nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        // The list adapter emits a JSON array, which is [] when items is empty.
        listOfLanreRelDurationOptionDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LanreRelDurationOptionsResponseDto)"
}
