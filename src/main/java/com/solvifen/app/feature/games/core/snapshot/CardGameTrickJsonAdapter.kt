/*
 * Converts CardGameTrick to and from a JSON object with index, leader_seat and cards, using one
 * Moshi adapter per field. fromJson tracks the keys it has seen in a bitmask. When every key is
 * present it calls the constructor directly. Otherwise it calls the cached reflective constructor,
 * which supplies the declared defaults for the absent fields.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameTrickJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameTrick>() {
    /**
     * The JSON name leader_seat differs from the property name; selectName indices 0, 1 and 2
     * follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("index", "leader_seat", "cards")

    private val indexAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "index")

    /**
     * The boxed Int type makes this adapter accept and write null, unlike indexAdapter.
     */
    private val leaderSeatAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "leaderSeat")

    private val cardsAdapter: JsonAdapter<List<CardGameTableCard>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardGameTableCard::class.java), emptySet(), "cards")

    /**
     * Looked up lazily and shared across threads; volatile makes the stored constructor visible,
     * and a duplicate lookup is harmless.
     */
    @Volatile
    private var cachedConstructor: Constructor<CardGameTrick>? = null

    override fun fromJson(reader: JsonReader): CardGameTrick {
        var index: Int = 0
        var leaderSeat: Int? = null
        var cards: List<CardGameTableCard>? = null
        // Bit 0 tracks index, bit 1 leader_seat and bit 2 cards; reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    index = indexAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "index",
                        "index",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null is accepted and still clears the bit, so the field ends up null
                    // rather than taking its default.
                    leaderSeat = leaderSeatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A null cards value throws; only an absent key falls back to the empty list.
                    cards = cardsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cards",
                        "cards",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unrecognised keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffff8.toInt()) {
            return CardGameTrick(
                index = index,
                leaderSeat = leaderSeat,
                cards = cards!!
            )
        } else {
            // Example: {"index":2} clears only bit 0, giving mask 0xfffffff9. Bits 1 and 2 remain
            // set, so the constructor fills leaderSeat with null and cards with emptyList().
            val localConstructor: Constructor<CardGameTrick> = cachedConstructor
                    ?: CardGameTrick::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
            return localConstructor.newInstance(index, leaderSeat, cards, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CardGameTrick?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("index")
        indexAdapter.toJson(writer, value.index)
        writer.name("leader_seat")
        // A null leaderSeat is written as JSON null by the nullable adapter; whether the key is
        // emitted then depends on the writer's serializeNulls setting.
        leaderSeatAdapter.toJson(writer, value.leaderSeat)
        writer.name("cards")
        cardsAdapter.toJson(writer, value.cards)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CardGameTrick)"
}
