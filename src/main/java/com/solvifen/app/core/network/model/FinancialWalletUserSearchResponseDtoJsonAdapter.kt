/*
 * Converts FinancialWalletUserSearchResponseDto to and from a JSON object with one items array.
 * Each element is handled by the list adapter Moshi supplies for FinancialWalletUserSearchItemDto.
 * fromJson keeps a one-bit mask of whether items was seen. It uses the plain constructor when
 * items was seen, or the reflective defaults constructor otherwise, so the declared empty-list
 * default applies.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FinancialWalletUserSearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinancialWalletUserSearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items"
    )

    private val listOfFinancialWalletUserSearchItemDtoAdapter:
            JsonAdapter<List<FinancialWalletUserSearchItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                FinancialWalletUserSearchItemDto::class.java
            ), emptySet(), "items"
        )

    @Volatile
    private var constructorRef: Constructor<FinancialWalletUserSearchResponseDto>? = null

    /**
     * Capacity 58 is 21 characters of prefix, 36 of the class name and one parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("FinancialWalletUserSearchResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): FinancialWalletUserSearchResponseDto = reader.run {
        var items: List<FinancialWalletUserSearchItemDto>? = null
        // Bit 0 stays set until items is read; skipped unknown keys leave the mask unchanged.
        var mask: Int = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                -1 -> {
                    skipName()
                    skipValue()
                }
                0 -> {
                    // An explicit "items": null throws, unlike an absent key, which falls back to
                    // the empty-list default.
                    items = listOfFinancialWalletUserSearchItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "items", "items", reader
                    )
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        endObject()
        // Example: for {"items": []} mask becomes 0xfffffffe and the list is passed directly; for
        // {} mask stays -1, and the defaults constructor gets null with bit 0 set, giving an empty
        // list.
        if (mask == 0xfffffffe.toInt()) {
            return FinancialWalletUserSearchResponseDto(items as List<FinancialWalletUserSearchItemDto>)
        }
        val localConstructor: Constructor<FinancialWalletUserSearchResponseDto> = this@FinancialWalletUserSearchResponseDtoJsonAdapter.constructorRef.let {
            it ?: FinancialWalletUserSearchResponseDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@FinancialWalletUserSearchResponseDtoJsonAdapter.constructorRef = it }
        }
        return localConstructor.newInstance(items, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: FinancialWalletUserSearchResponseDto?):
            Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            this.name("items")
            listOfFinancialWalletUserSearchItemDtoAdapter.toJson(this, value_.items)
            endObject()
        }
    }
}
