/*
 * Reads and writes CardGameScores as a JSON object holding seats and teams lists of integers,
 * through Moshi. fromJson clears a mask bit for each key it reads. With both keys present it calls
 * the constructor directly. Otherwise it calls the default-argument constructor, looked up once
 * and cached in constructorRef, so each absent list becomes empty.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameScoresJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameScores>() {
    @kotlin.jvm.JvmField
    val options: JsonReader.Options = JsonReader.Options.of("seats", "teams")

    /**
     * One adapter serves both lists; an explicit JSON null for either raises JsonDataException
     * instead of falling back to the empty default.
     */
    @kotlin.jvm.JvmField
    val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        kotlin.collections.emptySet(),
        "seats",
    )

    @kotlin.jvm.Volatile
    @kotlin.jvm.JvmField
    var constructorRef: Constructor<CardGameScores>? = null

    override fun fromJson(reader: JsonReader): CardGameScores {
        var seats: List<Int>? = null
        var teams: List<Int>? = null
        // Both bits start set; reading seats clears 0x1 and reading teams clears 0x2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    seats = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("seats", "seats", reader)
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> {
                    teams = listOfIntAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("teams", "teams", reader)
                    mask0 = mask0 and (0x2.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0x1 and 0x2 were both cleared. With only seats given, mask0 is
        // 0xfffffffe, so teams is passed as null and the constructor substitutes emptyList().
        return if (mask0 == 0xfffffffc.toInt()) {
            CardGameScores(seats = seats!!, teams = teams!!)
        } else {
            val localConstructor: Constructor<CardGameScores> = this.constructorRef ?:
                CardGameScores::class.java.getDeclaredConstructor(kotlin.collections.List::class.java,
                    kotlin.collections.List::class.java, kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(seats, teams, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CardGameScores?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seats")
        listOfIntAdapter.toJson(writer, value_.seats)
        writer.name("teams")
        listOfIntAdapter.toJson(writer, value_.teams)
        writer.endObject()
    }

    /**
     * 36 is the exact length of GeneratedJsonAdapter(CardGameScores).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardGameScores").append(')') }
}
