/*
 * Moshi adapter that turns a JSON object with an items array into CpFriendSearchResponseDto and
 * back. Parsing of the elements is handed to an adapter that Moshi supplies for
 * List<CpFriendSearchItemDto>. Because items has a default, fromJson uses a one-bit mask to choose
 * between the primary constructor and a cached defaults constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpFriendSearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpFriendSearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfCpFriendSearchItemDtoAdapter: JsonAdapter<List<CpFriendSearchItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CpFriendSearchItemDto::class.java),
        emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<CpFriendSearchResponseDto>? = null

    override fun fromJson(reader: JsonReader): CpFriendSearchResponseDto {
        var items: List<CpFriendSearchItemDto>? = null
        // Bit 0 stands for items and stays set when the key is absent, so the default is chosen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for items throws here, while a missing key yields an empty list
                    // through the default.
                    items = listOfCpFriendSearchItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                            "items", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
            }
        }
        reader.endObject()
        // The value -1 with bit 0 cleared is -2, and items is non-null then because the assignment
        // above throws on null.
        if (mask0 == -2) {
            return CpFriendSearchResponseDto(
                items = items!!, 
            )
        }
        val localConstructor: Constructor<CpFriendSearchResponseDto> = this.constructorRef ?:
                CpFriendSearchResponseDto::class.java.getDeclaredConstructor(java.util.List::class.java,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Passing mask0 = -1 tells the defaults constructor to substitute emptyList() for items,
        // which is null here.
        return localConstructor.newInstance(
            items,
            mask0,
            null, 
        )
    }

    override fun toJson(writer: JsonWriter, value: CpFriendSearchResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfCpFriendSearchItemDtoAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    /**
     * The capacity 47 is 21 characters for "GeneratedJsonAdapter(", 25 for the class name and 1
     * for ")".
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("CpFriendSearchResponseDto").append(')') }
}
