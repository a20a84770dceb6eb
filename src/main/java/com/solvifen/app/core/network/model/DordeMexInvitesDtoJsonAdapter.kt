/*
 * Converts DordeMexInvitesDto to and from a JSON object with the keys items, total and counts,
 * passing each value to an adapter obtained from Moshi at construction. fromJson records in a bit
 * mask which keys it met. When all three appear it calls the constructor directly; otherwise it
 * calls the synthetic defaults constructor, which is found once by reflection and then cached.
 * toJson always writes the three keys in the same order.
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
 * Moshi adapter for DordeMexInvitesDto; a field that is absent keeps its constructor default, but
 * an explicit JSON null on any field throws.
 */
class DordeMexInvitesDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexInvitesDto>() {
    /**
     * The key order here fixes the indexes that selectName returns and that the when branches
     * below match on, so reordering one without the other would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items",
        "total",
        "counts",
    )

    private val listOfDordeMexInviteItemDtoAdapter: JsonAdapter<List<DordeMexInviteItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DordeMexInviteItemDto::class.java), emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "total")

    private val dordeMexInviteCountsDtoAdapter: JsonAdapter<DordeMexInviteCountsDto> =
        moshi.adapter(DordeMexInviteCountsDto::class.java, emptySet(), "counts")

    @Volatile
    private var constructorRef: Constructor<DordeMexInvitesDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexInvitesDto {
        var items: List<DordeMexInviteItemDto>? = null
        // Starts at 0 rather than null because it is passed to a primitive int parameter in the
        // reflective call, where null could not be unboxed; when the key is absent its bit stays
        // set, so the constructor ignores this 0.
        var total: Int? = 0
        var counts: DordeMexInviteCountsDto? = null
        // Starts with all bits set, and each key read clears its own bit (items 1, total 2, counts
        // 4); a repeated key just overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = listOfDordeMexInviteItemDtoAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    counts = dordeMexInviteCountsDtoAdapter.fromJson(reader)
                    if (counts == null) {
                        throw Util.unexpectedNull("counts", "counts", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the three low bits cleared, which means every key was present;
        // with only items read, mask0 is 0xfffffffe and the else branch lets the constructor fill
        // total and counts from their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            return DordeMexInvitesDto(
                items = items!!,
                total = total!!,
                counts = counts!!,
            )
        } else {
            // The lookup is cached in the volatile field; two threads racing here may each look it
            // up, but both get the same constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?: DordeMexInvitesDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, DordeMexInviteCountsDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructorRef.newInstance(
                items,
                total,
                counts,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DordeMexInvitesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        listOfDordeMexInviteItemDtoAdapter.toJson(writer, value.items)

        writer.name("total")
        intAdapter.toJson(writer, value.total)

        writer.name("counts")
        dordeMexInviteCountsDtoAdapter.toJson(writer, value.counts)

        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DordeMexInvitesDto").append(')')
    }
}
