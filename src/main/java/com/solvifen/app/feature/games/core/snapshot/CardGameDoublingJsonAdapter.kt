/*
 * Converts CardGameDoubling objects to and from JSON objects with the keys pending_seats,
 * done_seats and eligible_cards. fromJson reads the keys in any order and records in a bitmask
 * which ones it found. When all three are present it calls the plain constructor; otherwise it
 * passes the mask to a reflective constructor so that missing properties take their declared
 * defaults. toJson always writes all three keys in a fixed order, and the two seat lists share one
 * List<Int> adapter.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CardGameDoublingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameDoubling>() {
    /**
     * selectName returns a key's index in this list, and the when branches below match on that
     * index, so the order here must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pending_seats",
            "done_seats",
            "eligible_cards")

    /**
     * Also used for done_seats, because both properties are lists of integers.
     */
    private val pendingSeatsAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "pendingSeats")

    private val eligibleCardsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "eligibleCards")

    /**
     * Caches the mask-taking constructor after the first reflective lookup. Volatile makes a
     * stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CardGameDoubling>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CardGameDoubling)"

    override fun fromJson(reader: JsonReader): CardGameDoubling {
        var pendingSeats: List<Int>? = null
        var doneSeats: List<Int>? = null
        var eligibleCards: List<String>? = null
        // Starts with every bit set. Each key read clears its own bit: bit 0 for pending_seats,
        // bit 1 for done_seats and bit 2 for eligible_cards. A repeated key overwrites the value
        // and leaves the mask unchanged.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected with an exception that names both the property and
                    // the key; it does not fall back to a default.
                    pendingSeats = pendingSeatsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pendingSeats", "pending_seats", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    doneSeats = pendingSeatsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("doneSeats", "done_seats", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    eligibleCards = eligibleCardsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eligibleCards", "eligible_cards", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has the low three bits cleared, which means every key was present. For
        // example, an object with only pending_seats and eligible_cards leaves 0xfffffffa, where
        // bit 1 is still set, so the else branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CardGameDoubling(
                pendingSeats!!,
                doneSeats!!,
                eligibleCards!!
            )
        } else {
            // The signature is the three lists, the Int mask and Moshi's marker, matching the
            // Kotlin default-argument constructor. Each set bit makes it replace the null passed
            // for that argument with the default.
            val localConstructor: Constructor<CardGameDoubling> = this.constructorRef ?:
                    CardGameDoubling::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                pendingSeats,
                doneSeats,
                eligibleCards,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws here; wrap this adapter with nullSafe to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value: CardGameDoubling?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pending_seats")
        pendingSeatsAdapter.toJson(writer, value.pendingSeats)
        writer.name("done_seats")
        pendingSeatsAdapter.toJson(writer, value.doneSeats)
        writer.name("eligible_cards")
        eligibleCardsAdapter.toJson(writer, value.eligibleCards)
        writer.endObject()
    }
}
