/*
 * Converts between JSON and CallHistoryResponseDto, reading the items array through a list adapter
 * that hands each element to the CallHistoryItemDto adapter Moshi resolves, and reading total as
 * an Int. Both parameters have defaults, so fromJson records which keys were present in mask0. It
 * then either calls the constructor directly or uses the cached default-argument constructor, so
 * absent keys fall back to an empty list or 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallHistoryResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallHistoryResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    /**
     * Built from the parameterized List<CallHistoryItemDto> type so Moshi resolves the element
     * adapter for the array contents.
     */
    private val listOfCallHistoryItemDtoAdapter: JsonAdapter<List<CallHistoryItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CallHistoryItemDto::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "total")

    @Volatile
    private var constructorRef: Constructor<CallHistoryResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CallHistoryResponseDto)"

    override fun fromJson(reader: JsonReader): CallHistoryResponseDto {
        var items: List<CallHistoryItemDto>? = null
        var total: Int? = 0
        // Bit 0 stands for items and bit 1 for total; both start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for items throws, unlike an absent key, which falls back to
                    // emptyList().
                    items = listOfCallHistoryItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared. Example: {"total":5} leaves mask0 at
        // 0xfffffffd, so the reflective call runs with items null and bit 0 set, giving
        // emptyList() and total 5.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CallHistoryResponseDto(
                items = items as List<CallHistoryItemDto>,
                total = total ?: 0
            )
        } else {
            val localConstructor: Constructor<CallHistoryResponseDto> =
                this.constructorRef ?:
                        CallHistoryResponseDto::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments are items, total, mask0 and the marker slot, matching the List, int, int,
            // marker signature looked up above.
            return localConstructor.newInstance(items, total, mask0, null)
        }
    }

    /**
     * Always writes both keys, including an empty items array and a zero total.
     */
    override fun toJson(writer: JsonWriter, value: CallHistoryResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfCallHistoryItemDtoAdapter.toJson(writer, value.items)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
