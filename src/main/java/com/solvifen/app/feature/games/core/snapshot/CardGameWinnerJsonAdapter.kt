/*
 * Converts CardGameWinner to and from JSON with keys teams, seats, is_tie and score. fromJson
 * clears one mask bit per key it reads. When all four keys are present it calls the primary
 * constructor. When any key is missing it calls Kotlin's default-argument constructor through
 * reflection, so the missing properties get their declared defaults. toJson always writes all four
 * keys.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameWinnerJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameWinner>() {
    private val options = JsonReader.Options.of("teams", "seats", "is_tie", "score")

    /**
     * One List<Int> adapter serves both teams and seats because the two share a type.
     */
    private val listOfIntAdapter = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "teams")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isTie")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "score")

    @Volatile
    private var constructorRef: Constructor<CardGameWinner>? = null

    override fun fromJson(reader: JsonReader): CardGameWinner {
        // Bits 0 to 3 stand for teams, seats, is_tie and score in that order, and each is cleared
        // when its key is read.
        var mask = -1
        var teams: List<Int>? = null
        var seats: List<Int>? = null
        // These starting values are placeholders. The constructor replaces any parameter whose
        // mask bit is still set with its own default.
        var isTie = false
        var score = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    teams = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teams", "teams", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    seats = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seats", "seats", reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    // A JSON null for any of the four keys throws, naming both the Kotlin property
                    // and the JSON key.
                    isTie = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTie", "is_tie", reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
                    mask = mask and 0x08.inv()
                }
                -1 -> {
                    // Unknown keys are skipped, name first, because selectName does not consume a
                    // name it fails to match.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 means all four bits are cleared. For example, JSON missing only score gives -1 with
        // bits 0 to 2 cleared, which is -8, so the reflective path runs and score gets its
        // default.
        if (mask == -16) {
            @Suppress("UNCHECKED_CAST")
            return CardGameWinner(teams as List<Int>, seats as List<Int>, isTie, score)
        }
        // The parameter list mirrors the synthetic constructor: the four properties, the int mask
        // and the marker type.
        val localConstructor = constructorRef ?: CardGameWinner::class.java.getDeclaredConstructor(
            List::class.java,
            List::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(teams, seats, isTie, score, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CardGameWinner?) {
        // A null value throws here, so callers needing null must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("teams") // id=0
        listOfIntAdapter.toJson(writer, value.teams)
        writer.name("seats") // id=1
        listOfIntAdapter.toJson(writer, value.seats)
        writer.name("is_tie") // id=2
        booleanAdapter.toJson(writer, value.isTie)
        writer.name("score") // id=3
        intAdapter.toJson(writer, value.score)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardGameWinner").append(')')
    }
}
