/*
 * Converts JSON objects to and from AgencyRankResponseDto, delegating nested period, item-list and
 * single-item values to adapters obtained from Moshi. fromJson reads keys in any order, skips
 * unknown ones and clears a mask bit for each defaulted property it sees. A full set uses the
 * primary constructor; otherwise the lazily cached synthetic constructor applies the defaults.
 * toJson writes the five keys back in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgencyRankResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AgencyRankResponseDto>() {
    /**
     * The position of each name in this list is the branch number used in fromJson.
     */
    private val options = JsonReader.Options.of("system", "period_selector", "period", "items", "mine")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "system")
    private val nullablePeriodAdapter =
        moshi.adapter<AgencyRankPeriodDto?>(AgencyRankPeriodDto::class.java, emptySet(), "period")
    /**
     * Built from a parameterized List type so that Moshi supplies a list adapter whose elements
     * are parsed by its AgencyRankItemDto adapter.
     */
    private val itemsAdapter =
        moshi.adapter<List<AgencyRankItemDto>>(
            Types.newParameterizedType(List::class.java, AgencyRankItemDto::class.java),
            emptySet(),
            "items",
        )
    private val nullableItemAdapter =
        moshi.adapter<AgencyRankItemDto?>(AgencyRankItemDto::class.java, emptySet(), "mine")

    /**
     * Filled on the first read that lacks a defaulted key; volatile, and concurrent first reads
     * only repeat the reflection.
     */
    @Volatile private var constructorRef: Constructor<AgencyRankResponseDto>? = null

    override fun fromJson(reader: JsonReader): AgencyRankResponseDto? {
        reader.beginObject()
        var system: String? = null
        var periodSelector: String? = null
        var period: AgencyRankPeriodDto? = null
        var items: List<AgencyRankItemDto>? = null
        var mine: AgencyRankItemDto? = null
        // Each bit of a parameter with a default is cleared once its field has been read.
        var mask = 0xFFFFFFFF.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for system throws unexpectedNull, while an absent key is
                // reported later as missingProperty.
                0 -> system = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("system", "system", reader)
                1 ->
                    periodSelector =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("periodSelector", "period_selector", reader)
                2 -> {
                    // period and mine accept an explicit null, which clears their bit and
                    // overrides the default.
                    period = nullablePeriodAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // items has a default but rejects an explicit null, so an absent key yields an
                    // empty list while "items": null fails.
                    items =
                        itemsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    mine = nullableItemAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Unknown keys and their values are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted fields were present, so the primary constructor can be used directly.
        if (mask == 0xFFFFFFE3.toInt()) {
            // Clearing bits 2 to 4 (0x4+0x8+0x10=0x1C) from 0xFFFFFFFF gives 0xFFFFFFE3. items!!
            // is non-null here because bit 3 is cleared only after a non-null read.
            return AgencyRankResponseDto(
                system = system ?: throw Util.missingProperty("system", "system", reader),
                periodSelector =
                    periodSelector ?: throw Util.missingProperty("periodSelector", "period_selector", reader),
                period = period,
                items = items!!,
                mine = mine,
            )
        }
        // Reflection arguments: the five properties, then the int mask and the marker type
        // required by Kotlin's default-argument constructor.
        val ctor =
            constructorRef
                ?: AgencyRankResponseDto::class.java
                    .getDeclaredConstructor(
                        String::class.java, String::class.java, AgencyRankPeriodDto::class.java,
                        List::class.java, AgencyRankItemDto::class.java, Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
        // If only items is absent, the mask is 0xFFFFFFE3|0x8 = 0xFFFFFFEB and items becomes
        // emptyList(). The final null fills the marker parameter.
        return ctor.newInstance(
            system ?: throw Util.missingProperty("system", "system", reader),
            periodSelector ?: throw Util.missingProperty("periodSelector", "period_selector", reader),
            period,
            items,
            mine,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: AgencyRankResponseDto?) {
        // Null top-level values are rejected; nullSafe is the way to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all keys, nullable ones included, in constructor order.
        writer.beginObject()
        writer.name("system")
        stringAdapter.toJson(writer, value.system)
        writer.name("period_selector")
        stringAdapter.toJson(writer, value.periodSelector)
        writer.name("period")
        nullablePeriodAdapter.toJson(writer, value.period)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("mine")
        nullableItemAdapter.toJson(writer, value.mine)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AgencyRankResponseDto)"
}
