/*
 * Converts CardGameBidding to and from JSON by hand, in the same way as the action entry adapter.
 * fromJson records the keys it sees in a bit mask, then calls either the plain constructor or the
 * cached default-argument constructor. toJson writes all five keys in options order.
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
 * Moshi adapter for CardGameBidding.
 */
class CardGameBiddingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameBidding>() {
    /**
     * Positions here are the selectName results and the mask bit numbers.
     */
    private val options = JsonReader.Options.of(
        "range",
        "high_bid",
        "high_bidder_seat",
        "total",
        "minimum_total",
    )
    private val rangeAdapter = moshi.adapter<List<Int>>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "range",
    )
    /**
     * One nullable Int adapter serves highBid, highBidderSeat, total and minimumTotal.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "highBid")

    /**
     * Cached after the first lookup, so reflection runs once per adapter in the common case.
     */
    @Volatile private var constructorRef: Constructor<CardGameBidding>? = null

    override fun fromJson(reader: JsonReader): CardGameBidding {
        reader.beginObject()
        var range: List<Int>? = null
        var highBid: Int? = null
        var highBidderSeat: Int? = null
        var total: Int? = null
        var minimumTotal: Int? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for range throws rather than falling back to the empty default; only
                // a missing key gets that default.
                0 -> { range = rangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range", reader); mask = mask and 1.inv() }
                1 -> { highBid = intAdapter.fromJson(reader); mask = mask and 1.shl(1).inv() }
                2 -> { highBidderSeat = intAdapter.fromJson(reader); mask = mask and 1.shl(2).inv() }
                3 -> { total = intAdapter.fromJson(reader); mask = mask and 1.shl(3).inv() }
                4 -> { minimumTotal = intAdapter.fromJson(reader); mask = mask and 1.shl(4).inv() }
            }
        }
        reader.endObject()
        // 0xffffffe0 clears only the low five bits, so all five keys were present and range!!
        // holds a value.
        if (mask == 0xffffffe0.toInt()) {
            return CardGameBidding(range!!, highBid, highBidderSeat, total, minimumTotal)
        }
        // Example: {"high_bid":3} leaves mask 0xfffffffd. Bit 0 stays set, so range takes
        // emptyList(), and the three unset integers take null.
        val ctor = constructorRef
            ?: CardGameBidding::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        return ctor.newInstance(range, highBid, highBidderSeat, total, minimumTotal, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CardGameBidding?) {
        // Callers needing null support wrap the adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("range"); rangeAdapter.toJson(writer, value.range)
        writer.name("high_bid"); intAdapter.toJson(writer, value.highBid)
        writer.name("high_bidder_seat"); intAdapter.toJson(writer, value.highBidderSeat)
        writer.name("total"); intAdapter.toJson(writer, value.total)
        writer.name("minimum_total"); intAdapter.toJson(writer, value.minimumTotal)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CardGameBidding)"
}
