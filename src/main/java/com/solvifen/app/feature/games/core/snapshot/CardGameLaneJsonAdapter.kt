/*
 * Converts CardGameLane to and from a JSON object with the optional string keys low and high. One
 * String adapter reads and writes both keys. fromJson accepts a JSON null for either key, tracks
 * in a mask which keys appeared, and uses the plain constructor only when both did. toJson writes
 * both keys and passes null values on to the adapter.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CardGameLaneJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameLane>() {
    private val options: JsonReader.Options = JsonReader.Options.of("low", "high")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "low")

    @Volatile
    private var constructorRef: Constructor<CardGameLane>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CardGameLane)"

    override fun fromJson(reader: JsonReader): CardGameLane {
        var low: String? = null
        var high: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here. An explicit null is kept and still clears the
                    // bit, so that key counts as present.
                    low = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    high = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object holding only low leaves 0xfffffffe. Bit 1 stays set, so high
        // comes from the class default, null, through reflection.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CardGameLane(
                low,
                high
            )
        } else {
            // This lookup is cached after the first call. Its parameters are the two strings, the
            // Int mask and Moshi's marker.
            val localConstructor: Constructor<CardGameLane> = this.constructorRef ?:
                    CardGameLane::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                low,
                high,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CardGameLane?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("low")
        stringAdapter.toJson(writer, value.low)
        writer.name("high")
        stringAdapter.toJson(writer, value.high)
        writer.endObject()
    }
}
