/*
 * Converts CardGameLastTrick to and from a JSON object with the keys winner_seat and cards.
 * winner_seat may be null or absent. cards, when present, must not be null, and each element is
 * read through the CardGameTableCard adapter that Moshi supplies. A bitmask of the keys seen
 * decides between the direct constructor and the reflective one that fills in defaults.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CardGameLastTrickJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameLastTrick>() {
    private val options: JsonReader.Options = JsonReader.Options.of("winner_seat", "cards")

    /**
     * Uses the boxed Integer type so that null can be represented.
     */
    private val winnerSeatAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "winnerSeat")

    private val cardsAdapter: JsonAdapter<List<CardGameTableCard>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardGameTableCard::class.java),
            emptySet(), "cards")

    @Volatile
    private var constructorRef: Constructor<CardGameLastTrick>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CardGameLastTrick)"

    override fun fromJson(reader: JsonReader): CardGameLastTrick {
        var winnerSeat: Int? = null
        var cards: List<CardGameTableCard>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null value is accepted and still counts as present.
                    winnerSeat = winnerSeatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A null cards value throws. A missing cards key instead yields the class
                    // default, an empty list.
                    cards = cardsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("cards", "cards", reader)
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
        // For example, an object holding only winner_seat gives 0xfffffffe. Bit 1 stays set, so
        // cards takes its default through the reflective constructor.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CardGameLastTrick(
                winnerSeat,
                cards!!
            )
        } else {
            // The first parameter is the boxed Integer type, which matches the nullable Int?
            // property. The result is cached in constructorRef.
            val localConstructor: Constructor<CardGameLastTrick> = this.constructorRef ?:
                    CardGameLastTrick::class.java.getDeclaredConstructor(Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                winnerSeat,
                cards,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws here; only a non-null last trick is written, as an object with both
     * keys.
     */
    override fun toJson(writer: JsonWriter, value: CardGameLastTrick?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("winner_seat")
        winnerSeatAdapter.toJson(writer, value.winnerSeat)
        writer.name("cards")
        cardsAdapter.toJson(writer, value.cards)
        writer.endObject()
    }
}
