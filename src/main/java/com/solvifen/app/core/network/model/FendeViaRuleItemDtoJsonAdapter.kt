/*
 * Converts FendeViaRuleItemDto to and from JSON, using one Int adapter for all three fields.
 * fromJson tracks in a bit mask which defaulted fields appeared. It then chooses between the
 * primary constructor and a cached reflective constructor that fills in the missing ones. toJson
 * always writes id, ticket_cost and diamonds_gain in that order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes FendeViaRuleItemDto. The id has no default, so a missing id throws
 * missingProperty on both construction paths.
 */
class FendeViaRuleItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FendeViaRuleItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "ticket_cost",
            "diamonds_gain")

    /**
     * Although labelled for id, this non-nullable Int adapter reads and writes all three
     * properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<FendeViaRuleItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"FendeViaRuleItemDto"})"

    override fun fromJson(reader: JsonReader): FendeViaRuleItemDto {
        var id: Int? = null
        // ticket_cost and diamonds_gain start at 0 instead of null because the reflective
        // constructor takes primitive ints. When a key is absent, its mask bit makes the
        // constructor use the data class default, which is also 0.
        var ticket_cost: Int? = 0
        var diamonds_gain: Int? = 0
        // Only bits 1 and 2 are ever cleared, for ticket_cost and diamonds_gain; id has no
        // default, so no branch touches bit 0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for id fails immediately with unexpectedNull, while an absent
                // id is only detected after the object ends.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    ticket_cost = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ticket_cost", "ticket_cost", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    diamonds_gain = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("diamonds_gain", "diamonds_gain", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 has every bit set except 1 and 2, so both defaulted keys were read. For
        // example, {"id":3,"ticket_cost":5} leaves mask0 at 0xfffffffd and goes to the reflective
        // branch, where the still-set bit 2 gives diamonds_gain its default.
        if (mask0 == 0xfffffff9.toInt()) {
            return FendeViaRuleItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                ticket_cost = ticket_cost as Int,
                diamonds_gain = diamonds_gain as Int,
            )
        } else {
            // The parameters are the three ints, the Int mask and the marker type.
            val localConstructor: Constructor<FendeViaRuleItemDto> = constructorRef ?:
                FendeViaRuleItemDto::class.java.getDeclaredConstructor(Int::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it }
            // The id check runs before newInstance, so the constructor never receives null in its
            // primitive id slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                ticket_cost, diamonds_gain, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FendeViaRuleItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("ticket_cost")
        intAdapter.toJson(writer, value_.ticket_cost)
        writer.name("diamonds_gain")
        intAdapter.toJson(writer, value_.diamonds_gain)
        writer.endObject()
    }
}
