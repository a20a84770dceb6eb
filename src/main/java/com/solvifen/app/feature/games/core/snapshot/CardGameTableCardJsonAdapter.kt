/*
 * Converts CardGameTableCard to and from a JSON object with the keys seat, card and doubled,
 * passing each value to a Moshi adapter built once per instance. fromJson records which keys
 * arrived in a bitmask. It then calls either the plain constructor or, when a key is missing, a
 * reflective default-filling constructor that is looked up once and cached.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameTableCardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameTableCard>() {
    /**
     * The order of these keys fixes the indices selectName returns, so the 0, 1 and 2 branches in
     * fromJson must follow it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("seat", "card", "doubled")

    private val seatAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "seat")

    private val cardAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "card")

    private val doubledAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "doubled")

    /**
     * Set on the first object that lacks a key; volatile so other threads see it, and a race only
     * repeats the same lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<CardGameTableCard>? = null

    override fun fromJson(reader: JsonReader): CardGameTableCard {
        var seat: Int = 0
        var card: String? = null
        var doubled: Boolean = false
        // Every bit starts set and is cleared when its key is read: bit 0 for seat, bit 1 for
        // card, bit 2 for doubled. With all three keys present, -1 ends as 0xfffffff8.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any of the three keys throws here instead of
                    // falling back to a default.
                    seat = seatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "seat",
                        "seat",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    card = cardAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "card",
                        "card",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    doubled = doubledAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "doubled",
                        "doubled",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown keys are consumed and ignored, and a repeated known key overwrites
                    // the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three bits are cleared here, so card was assigned through its non-null branch and
        // the !! cannot fail.
        if (mask0 == 0xfffffff8.toInt()) {
            return CardGameTableCard(
                seat = seat,
                card = card!!,
                doubled = doubled
            )
        } else {
            // Example: an object with only seat leaves bits 1 and 2 set (mask 0xfffffff9).
            // Kotlin's default-argument constructor then uses the class defaults for card and
            // doubled, and the trailing null fills the marker slot.
            val localConstructor: Constructor<CardGameTableCard> = cachedConstructor
                    ?: CardGameTableCard::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
            return localConstructor.newInstance(seat, card, doubled, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CardGameTableCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seat")
        seatAdapter.toJson(writer, value.seat)
        writer.name("card")
        cardAdapter.toJson(writer, value.card)
        writer.name("doubled")
        doubledAdapter.toJson(writer, value.doubled)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CardGameTableCard)"
}
