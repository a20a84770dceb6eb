/*
 * Converts CardGameRound to and from a JSON object with snake_case keys through Moshi. fromJson
 * walks the object once. It matches each key against options by index, decodes the value with the
 * adapter for its type and clears that key's bit in a mask. If all eleven keys were read, it calls
 * the constructor directly. Otherwise it uses Kotlin's default-argument constructor, found by
 * reflection once and cached in constructorRef, so absent properties take their declared defaults.
 * toJson writes the properties back under the same keys in the same order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameRoundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameRound>() {
    /**
     * A key's position sets the index selectName returns, and so the fromJson branch and mask bit:
     * kingdom_index is 0 and bit 0x1, tricks is 10 and bit 0x400.
     */
    @kotlin.jvm.JvmField
    val options: JsonReader.Options = JsonReader.Options.of(
        "kingdom_index",
        "round_index",
        "owner_seat",
        "contract",
        "points",
        "team_points",
        "dealer_seat",
        "trump",
        "bidder_seat",
        "bids",
        "tricks",
    )

    /**
     * Used for the two non-null Int properties; fromJson turns a null result into a
     * JsonDataException that names both the property and the key.
     */
    @kotlin.jvm.JvmField
    val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        kotlin.collections.emptySet(),
        "kingdomIndex",
    )

    /**
     * Boxed Integer adapter for the three seat properties, where a JSON null stays null.
     */
    @kotlin.jvm.JvmField
    val nullableNullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        kotlin.collections.emptySet(),
        "ownerSeat",
    )

    @kotlin.jvm.JvmField
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        kotlin.collections.emptySet(),
        "contract",
    )

    /**
     * Decodes points, team_points, bids and tricks in fromJson, where a null list raises an error
     * instead of taking the default.
     */
    @kotlin.jvm.JvmField
    val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        kotlin.collections.emptySet(),
        "points",
    )

    /**
     * Requested with the same type as listOfIntAdapter; only toJson uses it, for bids.
     */
    @kotlin.jvm.JvmField
    val listOfNullableIntAdapter: JsonAdapter<List<Int?>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        kotlin.collections.emptySet(),
        "bids",
    )

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race between threads
     * only repeats the lookup.
     */
    @kotlin.jvm.Volatile
    @kotlin.jvm.JvmField
    var constructorRef: Constructor<CardGameRound>? = null

    override fun fromJson(reader: JsonReader): CardGameRound {
        // Absent keys still pass these starting values to the reflective constructor, so the two
        // Int properties start at 0 rather than null, because newInstance cannot unbox null into
        // their primitive parameters.
        var kingdomIndex: Int? = 0
        var roundIndex: Int? = 0
        var ownerSeat: Int? = null
        var contract: String? = null
        var points: List<Int>? = null
        var teamPoints: List<Int>? = null
        var dealerSeat: Int? = null
        var trump: String? = null
        // The JSON key is "bidder_seat" and the property bidderSeat. Both toJson and fromJson map
        // between them.
        var biddingLeaderSeat: Int? = null
        var bids: List<Int>? = null
        var tricks: List<Int>? = null
        // All bits start set; each key read clears its bit, and any bit still set makes the
        // constructor use that property's default. An explicit JSON null for a nullable property
        // still clears its bit, so the null wins over the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value; unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    kingdomIndex = nullableIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("kingdomIndex", "kingdom_index", reader)
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> {
                    roundIndex = nullableIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("roundIndex", "round_index", reader)
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> {
                    ownerSeat = nullableNullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    contract = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv())
                }
                4 -> {
                    points = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("points", "points", reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    teamPoints = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("teamPoints", "team_points", reader)
                    mask0 = mask0 and (0x20.inv())
                }
                6 -> {
                    dealerSeat = nullableNullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40.inv())
                }
                7 -> {
                    trump = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80.inv())
                }
                8 -> {
                    biddingLeaderSeat = nullableNullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x100.inv())
                }
                9 -> {
                    bids = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("bids", "bids", reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> {
                    tricks = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("tricks", "tricks", reader)
                    mask0 = mask0 and (0x400.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with the low eleven bits cleared, which means every key was read and
        // the !! checks hold. JSON lacking only tricks leaves bit 0x400 set, gives 0xfffffc00 and
        // takes the reflective branch.
        return if (mask0 == 0xfffff800.toInt()) {
            CardGameRound(
                kingdomIndex = kingdomIndex!!,
                roundIndex = roundIndex!!,
                ownerSeat = ownerSeat,
                contract = contract,
                points = points!!,
                teamPoints = teamPoints!!,
                dealerSeat = dealerSeat,
                trump = trump,
                bidderSeat = biddingLeaderSeat,
                bids = bids!!,
                tricks = tricks!!,
            )
        } else {
            // The parameter types match the eleven properties, followed by the int mask and the
            // marker type that Kotlin appends to default-argument constructors.
            val localConstructor: Constructor<CardGameRound> = this.constructorRef ?:
                CardGameRound::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaObjectType,
                    kotlin.String::class.java, kotlin.collections.List::class.java,
                    kotlin.collections.List::class.java, kotlin.Int::class.javaObjectType,
                    kotlin.String::class.java, kotlin.Int::class.javaObjectType,
                    kotlin.collections.List::class.java, kotlin.collections.List::class.java,
                    kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(
                kingdomIndex,
                roundIndex,
                ownerSeat,
                contract,
                points,
                teamPoints,
                dealerSeat,
                trump,
                biddingLeaderSeat,
                bids,
                tricks,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardGameRound?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key names match options; with serializeNulls on, the output has every key and reads
        // back through the direct-constructor branch.
        writer.beginObject()
        writer.name("kingdom_index")
        nullableIntAdapter.toJson(writer, value_.kingdomIndex)
        writer.name("round_index")
        nullableIntAdapter.toJson(writer, value_.roundIndex)
        writer.name("owner_seat")
        nullableNullableIntAdapter.toJson(writer, value_.ownerSeat)
        writer.name("contract")
        nullableStringAdapter.toJson(writer, value_.contract)
        writer.name("points")
        listOfIntAdapter.toJson(writer, value_.points)
        writer.name("team_points")
        listOfIntAdapter.toJson(writer, value_.teamPoints)
        writer.name("dealer_seat")
        nullableNullableIntAdapter.toJson(writer, value_.dealerSeat)
        writer.name("trump")
        nullableStringAdapter.toJson(writer, value_.trump)
        writer.name("bidder_seat")
        nullableNullableIntAdapter.toJson(writer, value_.bidderSeat)
        writer.name("bids")
        listOfNullableIntAdapter.toJson(writer, value_.bids)
        writer.name("tricks")
        listOfIntAdapter.toJson(writer, value_.tricks)
        writer.endObject()
    }

    /**
     * 35 is the exact length of GeneratedJsonAdapter(CardGameRound): 21, 13 and 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("CardGameRound").append(')') }
}
