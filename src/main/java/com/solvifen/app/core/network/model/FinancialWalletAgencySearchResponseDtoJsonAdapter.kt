/*
 * Reads and writes FinancialWalletAgencySearchResponseDto, whose only key, items, holds a list
 * that Moshi decodes element by element with the adapter it resolves for
 * FinancialWalletAgencySearchItemDto. fromJson uses a one-bit mask to record whether items was
 * read. If it was, fromJson calls the constructor directly; if not, it calls a cached constructor
 * that takes the mask and applies the class's empty-list default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinancialWalletAgencySearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinancialWalletAgencySearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfFinancialWalletAgencySearchItemDtoAdapter:
            JsonAdapter<List<FinancialWalletAgencySearchItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FinancialWalletAgencySearchItemDto::class.java), emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<FinancialWalletAgencySearchResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FinancialWalletAgencySearchResponseDto)"

    override fun fromJson(reader: JsonReader): FinancialWalletAgencySearchResponseDto {
        var items: List<FinancialWalletAgencySearchItemDto>? = null
        // Bit 0 stands for items; when the key is absent the bit stays set and mask0 stays at -1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An items value that is present but null throws instead of falling back to
                    // the empty default.
                    items = listOfFinancialWalletAgencySearchItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when bit 0 was cleared, which happens only after a non-null list was
        // assigned, so the cast below never sees null.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are non-null, we can call the constructor
            return FinancialWalletAgencySearchResponseDto(
                items = items as List<FinancialWalletAgencySearchItemDto>,
            )
        }
        // We have to use the constructor, either because we don't have all the @JsonClass defaults, or we've encountered
        // absent defaults for primitive types with our mask, which doesn't tell us if it's "absent" or
        // explicitly set to the default
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<FinancialWalletAgencySearchResponseDto> =
            this.constructorRef ?: FinancialWalletAgencySearchResponseDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: {} leaves items null and mask0 at -1, so the constructor ignores the null and
        // returns an empty list.
        return localConstructor.newInstance(
            items,
            mask0,
            /* DefaultConstructorMarker */ null,
        )
    }

    /**
     * Writes items even when the list is empty, so reading {} and writing the result back gives an
     * object holding an empty items array.
     */
    override fun toJson(writer: JsonWriter, value_: FinancialWalletAgencySearchResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfFinancialWalletAgencySearchItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
