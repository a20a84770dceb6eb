/*
 * Reads and writes the JSON object that wraps member rows, with keys "items" and "total". fromJson
 * parses the list through a parameterized List adapter, which delegates each element to the row
 * adapter that Moshi resolves, and tracks the keys it saw in a two-bit mask. If both keys were
 * present it calls the primary constructor. Otherwise it calls the reflected defaults constructor
 * so that the missing ones take emptyList() and 0.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerMembersDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BrokerMembersDto>() {
    /**
     * The index of each name must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    /**
     * Built from a parameterized List type so that each element is decoded as a
     * BrokerMemberRowDto.
     */
    private val listOfBrokerMemberRowDtoAdapter: JsonAdapter<List<BrokerMemberRowDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BrokerMemberRowDto::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<BrokerMembersDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BrokerMembersDto)"

    override fun fromJson(reader: JsonReader): BrokerMembersDto {
        var items: List<BrokerMemberRowDto>? = null
        // Placeholder only; an absent "total" leaves its bit set and the constructor's default of
        // 0 applies.
        var total: Int? = 0
        // One bit per property; a cleared bit means the property was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // "items": null throws instead of becoming an empty list; only an absent key
                    // yields emptyList().
                    items = listOfBrokerMemberRowDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor directly.
        if (mask0 == -4) {
            // Two cleared bits from -1 give -4. Input such as {"total":5} leaves mask0 at -3 and
            // falls through to the defaults constructor, producing an empty items list and total
            // 5.
            return BrokerMembersDto(
                items = items as List<BrokerMemberRowDto>,
                total = total as Int,
            )
        }
        // Otherwise use the synthetic defaults constructor, passing the mask.
        val localConstructor: Constructor<BrokerMembersDto> = this.constructorRef
            ?: BrokerMembersDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask is passed after the real arguments, and the null marker matches the
        // DEFAULT_CONSTRUCTOR_MARKER parameter.
        return localConstructor.newInstance(items, total, mask0, null)
    }

    /**
     * Always writes both keys, and the list is written element by element through the row adapter.
     */
    override fun toJson(writer: JsonWriter, value_: BrokerMembersDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfBrokerMemberRowDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
