/*
 * Converts RechargeAgencyUserSearchResponseDto to and from a JSON object with one "items" key.
 * Each list is handled by an element-list adapter taken from the Moshi instance at construction.
 * fromJson walks the object's names, fills the list from "items" and skips every other name. If
 * the key never appears, it falls back to an empty list. toJson always writes the "items" key,
 * even when the list is empty.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RechargeAgencyUserSearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyUserSearchResponseDto>() {
    /**
     * selectName in fromJson returns an index into this table, so index 0 is "items"; adding names
     * shifts the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfRechargeAgencyUserSearchItemDtoAdapter: JsonAdapter<List<RechargeAgencyUserSearchItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RechargeAgencyUserSearchItemDto::class.java), emptySet(), "items")

    override fun toString(): String = buildString(57) {
            append("GeneratedJsonAdapter(").append("RechargeAgencyUserSearchResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): RechargeAgencyUserSearchResponseDto {
        var items: List<RechargeAgencyUserSearchItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for items throws here, unlike a missing key, which yields
                // an empty list when the object is built below.
                0 -> items = listOfRechargeAgencyUserSearchItemDtoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RechargeAgencyUserSearchResponseDto(
            items = items ?: emptyList(),
        )
    }

    override fun toJson(writer: JsonWriter, value: RechargeAgencyUserSearchResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfRechargeAgencyUserSearchItemDtoAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
