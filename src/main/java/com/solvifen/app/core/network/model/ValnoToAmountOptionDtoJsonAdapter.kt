/*
 * Converts ValnoToAmountOptionDto to and from a JSON object keyed by id, diamonds_amount and sort.
 * fromJson matches names against the options table, decodes every value with one shared Int
 * adapter and skips unknown names. Only sort, the one field with a default, clears a bit in mask0.
 * Once the object ends, id and diamonds_amount must have been seen, and mask0 picks either the
 * plain constructor or the cached reflective defaults constructor. toJson writes all three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for ValnoToAmountOptionDto; every field shares one Int adapter, which rejects
 * JSON null.
 */
class ValnoToAmountOptionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ValnoToAmountOptionDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "diamonds_amount",
        "sort")

    /**
     * Used for all three fields; a JSON null in any of them ends in an exception, not a default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<ValnoToAmountOptionDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ValnoToAmountOptionDto)"

    override fun fromJson(reader: JsonReader): ValnoToAmountOptionDto {
        // These two fields have no mask bit, so their nullable locals are what mark them as
        // missing.
        var id: Int? = null
        var diamonds_amount: Int? = null
        var sort: Int = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> diamonds_amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "diamonds_amount", "diamonds_amount", reader)
                2 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                        reader)
                    // Bit 2 matches sort's place as the third constructor parameter.
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"id":5,"diamonds_amount":100,"sort":2} gives mask0 0xfffffffb and takes this
        // branch; without sort, mask0 stays -1 and the reflective path lets sort default to 0.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ValnoToAmountOptionDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                diamonds_amount = diamonds_amount ?: throw Util.missingProperty("diamonds_amount",
                    "diamonds_amount", reader),
                sort = sort
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.constructorRef ?:
            ValnoToAmountOptionDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
                Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the synthetic constructor's layout: the three fields, then the
            // mask, then the marker slot passed as null.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                diamonds_amount ?: throw Util.missingProperty("diamonds_amount", "diamonds_amount",
                    reader),
                sort,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ValnoToAmountOptionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("diamonds_amount")
        intAdapter.toJson(writer, value_.diamonds_amount)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }
}
