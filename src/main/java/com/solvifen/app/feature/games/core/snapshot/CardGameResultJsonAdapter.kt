/*
 * Converts CardGameResult to and from JSON, mapping snake_case keys to its properties. fromJson
 * reads keys in any order, skips unknown ones and clears one bit of mask0 for each field it reads.
 * When all eight fields were read it builds the object directly; otherwise the reflective
 * default-argument constructor fills in the absent ones. Several fields share the string and
 * int-list adapters, and toJson writes every key in a fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameResultJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameResult>() {
    /**
     * The when branches in fromJson rely on selectName indices following this order; a new key
     * needs a matching branch and its own mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contract",
        "ended_reason",
        "points",
        "team_points",
        "totals",
        "team_totals",
        "finish_order",
        "made",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "contract")

    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Int::class.javaObjectType), emptySet(), "points")

    /**
     * Elements are boxed Booleans, so entries of made may be JSON null, though the list itself may
     * not.
     */
    private val listOfBooleanAdapter: JsonAdapter<List<Boolean?>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Boolean::class.javaObjectType), emptySet(), "made")

    @Volatile
    private var constructorRef: Constructor<CardGameResult>? = null

    override fun fromJson(reader: JsonReader): CardGameResult {
        var contract: String? = null
        var endedReason: String? = null
        var points: List<Int>? = null
        var teamPoints: List<Int>? = null
        var totals: List<Int>? = null
        var teamTotals: List<Int>? = null
        var finishOrder: List<Int>? = null
        var made: List<Boolean?>? = null
        // Bit i stands for the i-th key in options; a set bit left after the loop means that
        // property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike the list fields, contract and ended_reason accept an explicit JSON
                    // null, which clears the bit and keeps null.
                    contract = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    endedReason = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // A null list throws with both the property and JSON names, so an absent list
                    // becomes empty but a null one is an error.
                    points = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points",
                            reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    teamPoints = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamPoints",
                            "team_points", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    totals = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totals", "totals",
                            reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    teamTotals = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamTotals",
                            "team_totals", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    finishOrder = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finishOrder",
                            "finish_order", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    made = listOfBooleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("made", "made", reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // This value has the low eight bits cleared, so every key was present; JSON holding only
        // points and made leaves 0xffffff7b, which sends the other six fields to their null or
        // empty defaults.
        if (mask0 == 0xffffff00.toInt()) {
            return CardGameResult(
                contract = contract,
                endedReason = endedReason,
                points = points!!,
                teamPoints = teamPoints!!,
                totals = totals!!,
                teamTotals = teamTotals!!,
                finishOrder = finishOrder!!,
                made = made!!,
            )
        }
        // Resolved once and kept in the volatile field, though concurrent first calls may each
        // resolve it; the signature lists the eight properties in declared order, then the int
        // mask and the marker, so it must track the data class.
        val localConstructor: Constructor<CardGameResult> = constructorRef ?:
            CardGameResult::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef =
            it }
        return localConstructor.newInstance(
            contract,
            endedReason,
            points,
            teamPoints,
            totals,
            teamTotals,
            finishOrder,
            made,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CardGameResult?) {
        // Only non-null values are handled; callers that need nullable output wrap this adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contract")
        // A null contract or ended reason reaches the string adapter as null; whether the key then
        // appears depends on how the writer handles nulls.
        stringAdapter.toJson(writer, value.contract)
        writer.name("ended_reason")
        stringAdapter.toJson(writer, value.endedReason)
        writer.name("points")
        listOfIntAdapter.toJson(writer, value.points)
        writer.name("team_points")
        listOfIntAdapter.toJson(writer, value.teamPoints)
        writer.name("totals")
        listOfIntAdapter.toJson(writer, value.totals)
        writer.name("team_totals")
        listOfIntAdapter.toJson(writer, value.teamTotals)
        writer.name("finish_order")
        listOfIntAdapter.toJson(writer, value.finishOrder)
        writer.name("made")
        listOfBooleanAdapter.toJson(writer, value.made)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardGameResult").append(')')
    }
}
