/*
 * Converts an object holding an items list and a total count between JSON and
 * DordeMexJoinRequestsDto. fromJson reads keys in any order, records which arrived in a bit mask,
 * and uses the plain constructor when both came; otherwise it uses a reflectively found defaults
 * constructor, which it caches. toJson always writes both keys, items first.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexJoinRequestsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexJoinRequestsDto>() {
    /**
     * Key order fixes what selectName returns: 0 for items, 1 for total, -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    private val listOfDordeMexJoinRequestItemDtoAdapter: JsonAdapter<List<DordeMexJoinRequestItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DordeMexJoinRequestItemDto::class.java), emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<DordeMexJoinRequestsDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexJoinRequestsDto {
        var items: List<DordeMexJoinRequestItemDto>? = null
        // Starts at 0 rather than null so a missing total still fills the constructor's primitive
        // int slot, which cannot take null.
        var total: Int? = 0
        // Each cleared bit marks a property read from the JSON; set bits fall back to defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items =
                        listOfDordeMexJoinRequestItemDtoAdapter.fromJson(reader) ?: throw
                                Util.unexpectedNull("items", "items", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total", "total", reader)
                    mask = mask and 2.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 has every bit set except bits 0 and 1, meaning both keys were read; e.g. {"total":5}
        // leaves mask at -3 and passes items as null.
        if (mask == -4) {
            return DordeMexJoinRequestsDto(
                items = items as List<DordeMexJoinRequestItemDto>,
                total = total as Int
            )
        }
        // Some properties are missing: use the synthetic constructor that applies the defaults.
        val constructor = this.constructorRef
            ?: DordeMexJoinRequestsDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults, and the
        // trailing null fills the marker parameter.
        return constructor.newInstance(items, total, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexJoinRequestsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfDordeMexJoinRequestItemDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexJoinRequestsDto)"
}
