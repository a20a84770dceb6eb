/*
 * Converts a JSON object with "items" and "total" to a WithdrawMethodFieldsListDto and back. Each
 * element of items is read and written by the adapter Moshi resolves for WithdrawMethodFieldDto.
 * Both keys are required: a null value throws while reading, and a missing key throws after the
 * object closes.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WithdrawMethodFieldsListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawMethodFieldsListDto>() {

    /**
     * Index 0 is items and index 1 is total, which matches the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items",
        "total"
    )

    /**
     * Builds the List<WithdrawMethodFieldDto> type at runtime so that Moshi can supply a list
     * adapter that converts each element through the field DTO adapter.
     */
    private val listOfWithdrawMethodFieldDtoAdapter: JsonAdapter<List<WithdrawMethodFieldDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, WithdrawMethodFieldDto::class.java),
        emptySet(),
        "items"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawMethodFieldsListDto)"

    override fun fromJson(reader: JsonReader): WithdrawMethodFieldsListDto {
        reader.beginObject()
        var items: List<WithdrawMethodFieldDto>? = null
        var total: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An empty array is accepted and gives an empty list; only a JSON null for
                    // items throws.
                    items = listOfWithdrawMethodFieldDtoAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }

                1 -> {
                    // total is taken as sent and is not compared with the number of items.
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }

                -1 -> {
                    // Unknown keys, including any nested value they hold, are consumed and
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        if (items == null) {
            throw Util.missingProperty("items", "items", reader)
        }
        if (total == null) {
            throw Util.missingProperty("total", "total", reader)
        }

        return WithdrawMethodFieldsListDto(
            items = items,
            total = total
        )
    }

    /**
     * Writes items first and then total; a null DTO is refused.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawMethodFieldsListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfWithdrawMethodFieldDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
