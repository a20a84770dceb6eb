/*
 * Reads and writes WithdrawAccountsListDto as a JSON object with items and total keys. fromJson
 * skips unknown keys, rejects JSON null for either field, and throws after the loop if either key
 * never appeared. The items list is decoded by whatever adapter Moshi supplies for
 * List<WithdrawAccountDto>.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WithdrawAccountsListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawAccountsListDto>() {
    /**
     * Index 0 is items and index 1 is total, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items",
        "total")

    private val listOfWithdrawAccountDtoAdapter: JsonAdapter<List<WithdrawAccountDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            WithdrawAccountDto::class.java), emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "total")

    /**
     * A capacity of 45 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WithdrawAccountsListDto").append(')')
    }

    override fun fromJson(reader: JsonReader): WithdrawAccountsListDto {
        var items: List<WithdrawAccountDto>? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A duplicate items key replaces the earlier list.
                0 -> items = listOfWithdrawAccountDtoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("items", "items", reader)
                1 -> total = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("total", "total", reader)
            }
        }
        reader.endObject()
        // Neither field has a default, so no mask or reflective constructor is needed. For
        // example, {"items":[]} throws for the missing total.
        return WithdrawAccountsListDto(
            items = items ?: throw Util.missingProperty("items", "items", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    /**
     * Writes both keys in a fixed order. A null DTO throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawAccountsListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfWithdrawAccountDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
