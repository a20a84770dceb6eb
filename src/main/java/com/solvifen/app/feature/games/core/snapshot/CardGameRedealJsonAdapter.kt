/*
 * Converts CardGameRedeal to and from a JSON object keyed reason, total and minimum. fromJson
 * reads keys in any order, skips unknown ones and tracks the fields it has seen in a bitmask. With
 * all three seen it calls the constructor directly; otherwise it passes the mask to Kotlin's
 * default-argument constructor, found by reflection once and cached. toJson writes all three keys
 * in a fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameRedealJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameRedeal>() {
    /**
     * selectName returns an index into this list, so its order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "reason",
        "total",
        "minimum",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<CardGameRedeal>? = null

    override fun fromJson(reader: JsonReader): CardGameRedeal {
        var reason: String? = null
        var total: Int? = 0
        var minimum: Int? = 0
        // All bits start set and each field read clears its own bit; a bit still set marks an
        // absent key whose default applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of defaulting, and a repeated key overwrites the
                    // earlier value.
                    reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    minimum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimum", "minimum", reader)
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // This value has only the low three bits cleared, meaning all keys were present; JSON
        // holding just reason leaves 0xfffffffe and takes the reflective path, where total and
        // minimum become 0.
        if (mask0 == 0xfffffff8.toInt()) {
            return CardGameRedeal(
                reason = reason!!,
                total = total!!,
                minimum = minimum!!,
            )
        }
        val localConstructor: Constructor<CardGameRedeal> = constructorRef ?:
            CardGameRedeal::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
            reason,
            total,
            minimum,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CardGameRedeal?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        stringAdapter.toJson(writer, value.reason)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("minimum")
        intAdapter.toJson(writer, value.minimum)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardGameRedeal").append(')')
    }
}
