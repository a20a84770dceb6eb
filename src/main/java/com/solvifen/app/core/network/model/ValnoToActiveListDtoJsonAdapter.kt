/*
 * Converts ValnoToActiveListDto to and from a JSON object keyed by items, total,
 * room_active_bag_count and oldest_visible_bag_id. fromJson walks the object once. It matches each
 * name against the options table, decodes the value with that field's adapter, clears the field's
 * bit in mask0, and skips names it does not know. Once the object ends, mask0 picks either the
 * plain constructor or the cached reflective defaults constructor. toJson writes all four keys in
 * a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for ValnoToActiveListDto; all four fields are written on output, and on input a
 * bit in a mask is cleared for each one present.
 */
class ValnoToActiveListDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ValnoToActiveListDto>() {
    /**
     * selectName returns the position of a matched name in this list, so cases 0 to 3 in fromJson
     * must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total",
        "room_active_bag_count", "oldest_visible_bag_id")

    private val nullableListOfValnoToActiveItemDtoAdapter: JsonAdapter<List<ValnoToActiveItemDto>>
        = moshi.adapter(Types.newParameterizedType(List::class.java, ValnoToActiveItemDto::class.java),
        emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "oldest_visible_bag_id")

    /**
     * Holds the defaults constructor after its first reflective lookup; if two threads miss at the
     * same time, each does the lookup, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ValnoToActiveListDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ValnoToActiveListDto)"

    override fun fromJson(reader: JsonReader): ValnoToActiveListDto {
        var items: List<ValnoToActiveItemDto>? = null
        var total: Int = 0
        var room_active_bag_count: Int = 0
        var oldest_visible_bag_id: Int? = null
        // Starts with every bit set. Reading field n (0 to 3) clears bit n, and any bit still set
        // tells the defaults constructor to use that parameter's default.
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
                    items = nullableListOfValnoToActiveItemDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                    // A JSON null for items throws before this line, so a cleared bit 0 means a
                    // non-null list was read.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    room_active_bag_count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("room_active_bag_count", "room_active_bag_count", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // Unlike the other fields, JSON null is accepted here and still clears bit 3,
                    // so an explicit null replaces any default.
                    oldest_visible_bag_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Example: an object holding only items and total leaves mask0 at 0xfffffffc, which fails
        // this test, so bits 2 and 3 stay set for the reflective call.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ValnoToActiveListDto(
                items = items!!,
                total = total,
                room_active_bag_count = room_active_bag_count,
                oldest_visible_bag_id = oldest_visible_bag_id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?:
            ValnoToActiveListDto::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
                Int::class.java, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // When items is missing, it is passed as null with bit 0 still set, so its value comes
            // from the defaults constructor.
            return constructor.newInstance(
                items,
                total,
                room_active_bag_count,
                oldest_visible_bag_id,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ValnoToActiveListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        nullableListOfValnoToActiveItemDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("room_active_bag_count")
        intAdapter.toJson(writer, value_.room_active_bag_count)
        writer.name("oldest_visible_bag_id")
        nullableIntAdapter.toJson(writer, value_.oldest_visible_bag_id)
        writer.endObject()
    }
}
