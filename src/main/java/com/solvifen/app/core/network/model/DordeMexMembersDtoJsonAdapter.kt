/*
 * Reads and writes DordeMexMembersDto as a JSON object with the keys items, total and filters, all
 * three of which have constructor defaults. fromJson records each key it reads by clearing one
 * mask bit. If all three were seen, it calls the primary constructor; otherwise it passes the mask
 * to a cached reflective default-argument constructor so that missing keys take the class
 * defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexMembersDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexMembersDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items",
        "total",
        "filters",
    )

    private val listOfDordeMexMemberItemDtoAdapter:
        JsonAdapter<List<DordeMexMemberItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DordeMexMemberItemDto::class.java,
            ),
            emptySet(),
            "items",
        )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
    private val nullableDordeMexMembersFiltersDtoAdapter:
        JsonAdapter<DordeMexMembersFiltersDto?> =
        moshi.adapter(
            DordeMexMembersFiltersDto::class.java,
            emptySet(),
            "filters",
        )

    @Volatile
    private var constructorRef: Constructor<DordeMexMembersDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexMembersDto {
        var items: List<DordeMexMemberItemDto>? = null
        // The initial 0 is not what the DTO receives when total is absent; bit 1 stays set and the
        // constructor's own default is used.
        var total: Int? = 0
        var filters: DordeMexMembersFiltersDto? = null
        // Bits 0, 1 and 2 map to items, total and filters, and 0xFFFFFFF8 means all three were
        // read. Example: {"items":[]} leaves mask 0xFFFFFFFE, so the reflective path gives total 0
        // and filters null from the defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The bit is cleared only after the null check passes, so an explicit null for
                // items throws and never reaches the constructor.
                0 -> items = (listOfDordeMexMemberItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                    ).also { mask = mask and 0xFFFFFFFE.toInt() }
                1 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // An explicit null for filters also clears bit 2, so the DTO gets null as
                    // given rather than by default.
                    filters = nullableDordeMexMembersFiltersDtoAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used.
        if (mask == 0xFFFFFFF8.toInt()) {
            // The cast and the !! hold here because bits 0 and 1 are cleared only after non-null
            // values were stored.
            return DordeMexMembersDto(
                items = items as List<DordeMexMemberItemDto>,
                total = total!!,
                filters = filters,
            )
        }
        val constructorRef = this.constructorRef
            ?: DordeMexMembersDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                DordeMexMembersFiltersDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // An absent items is passed as null but ignored, since bit 0 is still set and the default
        // empty list is used.
        return constructorRef.newInstance(items, total, filters, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexMembersDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written every time, in the same order as options.
        writer.beginObject()
        writer.name("items")
        listOfDordeMexMemberItemDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("filters")
        nullableDordeMexMembersFiltersDtoAdapter.toJson(writer, value_.filters)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DordeMexMembersDto").append(')')
    }
}
