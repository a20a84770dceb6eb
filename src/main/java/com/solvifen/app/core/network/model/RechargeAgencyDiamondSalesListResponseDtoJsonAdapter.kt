/*
 * Converts RechargeAgencyDiamondSalesListResponseDto to and from JSON, and both keys are required.
 * fromJson hands the items array to a list adapter that Moshi builds for
 * RechargeAgencyDiamondSaleItemDto elements, so each element goes through that type's adapter.
 * toJson writes items and then total.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RechargeAgencyDiamondSalesListResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeAgencyDiamondSalesListResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    /**
     * The parameterized List type lets Moshi pick its collection adapter for this element type
     * rather than a raw list.
     */
    private val listOfRechargeAgencyDiamondSaleItemDtoAdapter:
            JsonAdapter<List<RechargeAgencyDiamondSaleItemDto>> =
                    moshi.adapter<List<RechargeAgencyDiamondSaleItemDto>>(Types.newParameterizedType(List::class.java,
                    RechargeAgencyDiamondSaleItemDto::class.java), emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "total")

    /**
     * No field has a default, so there is no mask and the constructor is called directly. An
     * explicit null throws unexpectedNull at once, a missing key throws missingProperty after
     * endObject, and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): RechargeAgencyDiamondSalesListResponseDto {
        var items: List<RechargeAgencyDiamondSaleItemDto>? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    items = listOfRechargeAgencyDiamondSaleItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                1 ->
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RechargeAgencyDiamondSalesListResponseDto(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RechargeAgencyDiamondSalesListResponseDto?)
            {
        // Null input is rejected rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfRechargeAgencyDiamondSaleItemDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String =
            "GeneratedJsonAdapter(RechargeAgencyDiamondSalesListResponseDto)"
}
