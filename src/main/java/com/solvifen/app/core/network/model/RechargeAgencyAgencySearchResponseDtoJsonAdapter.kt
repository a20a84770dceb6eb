/*
 * Reads and writes RechargeAgencyAgencySearchResponseDto as a JSON object with a single items key,
 * passing each element to the list adapter built from Moshi for a List of
 * RechargeAgencyAgencySearchItemDto. fromJson records in bit 0 of mask0 whether items was read. If
 * it was not, the DTO is built through the default-argument constructor, so items receives its
 * declared default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyAgencySearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyAgencySearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfRechargeAgencyAgencySearchItemDtoAdapter:
            JsonAdapter<List<RechargeAgencyAgencySearchItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, RechargeAgencyAgencySearchItemDto::class.java),
        emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyAgencySearchResponseDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"RechargeAgencyAgencySearchResponseDto"})"

    override fun fromJson(reader: JsonReader): RechargeAgencyAgencySearchResponseDto {
        var items: List<RechargeAgencyAgencySearchItemDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = listOfRechargeAgencyAgencySearchItemDtoAdapter.fromJson(reader)
                    // A present but null items value is rejected instead of falling back to the
                    // empty-list default.
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so items was read and the plain constructor is used;
        // a body of {} leaves mask0 at -1 and goes to the else branch.
        if (mask0 == 0xfffffffe.toInt()) {
            return RechargeAgencyAgencySearchResponseDto(
                items = items as List<RechargeAgencyAgencySearchItemDto>,
            )
        } else {
            // MutableList::class.java names java.util.List, the erased parameter type; with bit 0
            // still set, the null passed for items is replaced by emptyList().
            val localConstructor = constructorRef ?: RechargeAgencyAgencySearchResponseDto::class.java.getDeclaredConstructor(
                MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                items,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RechargeAgencyAgencySearchResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfRechargeAgencyAgencySearchItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
