/*
 * Converts CardGameActionEntry to and from JSON by hand. fromJson reads each key into a local and
 * clears that key's bit in a mask. It then calls the plain constructor when all ten keys appeared,
 * or the Kotlin default-argument constructor otherwise, so absent keys keep the data class
 * defaults. toJson writes all ten keys in options order. Fields of the same type share one
 * adapter.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for CardGameActionEntry.
 */
class CardGameActionEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameActionEntry>() {
    /**
     * Each position in this list is the case number that selectName returns in fromJson, and also
     * the bit that case clears in mask.
     */
    private val options = JsonReader.Options.of(
        "type",
        "seats",
        "value",
        "cards",
        "contracts",
        "modes",
        "variants",
        "user_ids",
        "bids",
        "suits",
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")
    private val seatsAdapter = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "seats",
    )
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaObjectType, emptySet(), "value")
    /**
     * Shared by every List<String> field: cards, contracts, modes, variants and suits.
     */
    private val cardsAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "cards",
    )
    private val userIdsAdapter = moshi.adapter<List<Long>?>(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
        emptySet(),
        "userIds",
    )

    /**
     * Filled on the first read that misses a key. Two threads racing here may both look it up, and
     * either stored result works.
     */
    @Volatile
    private var constructorRef: Constructor<CardGameActionEntry>? = null

    override fun fromJson(reader: JsonReader): CardGameActionEntry {
        reader.beginObject()
        // Starts with all 32 bits set. Each field read clears its own bit, so a set bit among the
        // low ten means that key was absent.
        var mask = -1
        var type: String? = null
        var seats: List<Int>? = null
        var value: Boolean? = null
        var cards: List<String>? = null
        var contracts: List<String>? = null
        var modes: List<String>? = null
        var variants: List<String>? = null
        var userIds: List<Long>? = null
        var bids: List<Int>? = null
        var suits: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit null for type throws, while a missing type leaves bit 0 set and
                // later takes the empty default.
                0 -> { type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader); mask = mask and 1.inv() }
                1 -> { seats = seatsAdapter.fromJson(reader); mask = mask and 1.shl(1).inv() }
                2 -> { value = booleanAdapter.fromJson(reader); mask = mask and 1.shl(2).inv() }
                3 -> { cards = cardsAdapter.fromJson(reader); mask = mask and 1.shl(3).inv() }
                4 -> { contracts = cardsAdapter.fromJson(reader); mask = mask and 1.shl(4).inv() }
                5 -> { modes = cardsAdapter.fromJson(reader); mask = mask and 1.shl(5).inv() }
                6 -> { variants = cardsAdapter.fromJson(reader); mask = mask and 1.shl(6).inv() }
                7 -> { userIds = userIdsAdapter.fromJson(reader); mask = mask and 1.shl(7).inv() }
                8 -> { bids = seatsAdapter.fromJson(reader); mask = mask and 1.shl(8).inv() }
                9 -> { suits = cardsAdapter.fromJson(reader); mask = mask and 1.shl(9).inv() }
            }
        }
        reader.endObject()
        // 0xfffffc00 has only the low ten bits clear, meaning every key was present. type!! cannot
        // fail because bit 0 is cleared only after a non-null read.
        if (mask == 0xfffffc00.toInt()) {
            return CardGameActionEntry(
                type = type!!,
                seats = seats,
                value = value,
                cards = cards,
                contracts = contracts,
                modes = modes,
                variants = variants,
                userIds = userIds,
                bids = bids,
                suits = suits,
            )
        }
        // Otherwise the synthetic constructor uses mask to choose defaults. For JSON holding only
        // type and seats, mask is 0xfffffffc, so the other eight fields get their null defaults.
        val ctor = constructorRef ?: CardGameActionEntry::class.java.getDeclaredConstructor(
            String::class.java, List::class.java, Boolean::class.javaObjectType,
            List::class.java, List::class.java, List::class.java, List::class.java,
            List::class.java, List::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return ctor.newInstance(
            type, seats, value, cards, contracts, modes, variants,
            userIds, bids, suits, mask, null,
        )
    }

    override fun toJson(writer: JsonWriter, value: CardGameActionEntry?) {
        // Null input throws; nullSafe() wraps the adapter for nullable writes.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type"); stringAdapter.toJson(writer, value.type)
        writer.name("seats"); seatsAdapter.toJson(writer, value.seats)
        writer.name("value"); booleanAdapter.toJson(writer, value.value)
        writer.name("cards"); cardsAdapter.toJson(writer, value.cards)
        writer.name("contracts"); cardsAdapter.toJson(writer, value.contracts)
        writer.name("modes"); cardsAdapter.toJson(writer, value.modes)
        writer.name("variants"); cardsAdapter.toJson(writer, value.variants)
        writer.name("user_ids"); userIdsAdapter.toJson(writer, value.userIds)
        writer.name("bids"); seatsAdapter.toJson(writer, value.bids)
        writer.name("suits"); cardsAdapter.toJson(writer, value.suits)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CardGameActionEntry)"
}
