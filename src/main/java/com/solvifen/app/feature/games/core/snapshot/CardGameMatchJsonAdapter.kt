/*
 * Maps CardGameMatch to and from a JSON object with the keys match_no, ended_reason, outcome and
 * lobby_at_ms, and hands each value to a Moshi adapter. The outcome adapter handles the nested
 * CardGameOutcome object. fromJson records the keys it receives in a four-bit mask and uses the
 * plain constructor only when all four arrived. Otherwise it passes the mask to the
 * default-argument constructor cached in constructorRef. toJson emits all four keys in that order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameMatchJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameMatch>() {
    /**
     * The positions in this list are the indexes that selectName returns, and each index n pairs
     * with bit n of _flags.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("match_no", "ended_reason", "outcome", "lobby_at_ms")

    private val matchNoAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "matchNo")

    private val endedReasonAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "endedReason")

    private val outcomeAdapter: JsonAdapter<CardGameOutcome?> =
        moshi.adapter(CardGameOutcome::class.java, emptySet(), "outcome")

    private val lobbyAtMsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lobbyAtMs")

    @Volatile
    private var constructorRef: Constructor<CardGameMatch>? = null

    public override fun fromJson(reader: JsonReader): CardGameMatch {
        var _flags: Int = -1
        // Holds 0 only until it is assigned. When match_no is absent, bit 0 stays set, so the
        // constructor's default replaces this value.
        var matchNo: Int? = 0
        var endedReason: String? = null
        var outcome: CardGameOutcome? = null
        var lobbyAtMs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key returns -1, and the key and its value are skipped. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    matchNo = this.matchNoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchNo",
                            "match_no", reader)
                    _flags = _flags and 0xfffffffe.toInt()
                }
                1 -> {
                    endedReason = this.endedReasonAdapter.fromJson(reader)
                    _flags = _flags and 0xfffffffd.toInt()
                }
                2 -> {
                    outcome = this.outcomeAdapter.fromJson(reader)
                    _flags = _flags and 0xfffffffb.toInt()
                }
                3 -> {
                    lobbyAtMs = this.lobbyAtMsAdapter.fromJson(reader)
                    _flags = _flags and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // The value 0xfffffff0 means bits 0 to 3 were all cleared, so every key was read and
        // matchNo!! cannot fail.
        if (_flags == 0xfffffff0.toInt()) {
            return CardGameMatch(
                matchNo = matchNo!!,
                endedReason = endedReason,
                outcome = outcome,
                lobbyAtMs = lobbyAtMs
            )
        } else {
            // The parameters are the four properties, then the Int mask and the
            // default-constructor marker, in the same order as the newInstance arguments below.
            val localConstructor: Constructor<CardGameMatch>? = this.constructorRef ?:
                    CardGameMatch::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, CardGameOutcome::class.java, Long::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                    it }
            val `localInstance`: CardGameMatch = localConstructor!!.newInstance(matchNo,
                    endedReason, outcome, lobbyAtMs, _flags, null)
            return `localInstance`
        }
    }

    public override fun toJson(writer: JsonWriter, value: CardGameMatch?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("match_no")
        this.matchNoAdapter.toJson(writer, value.matchNo)
        writer.name("ended_reason")
        // A null endedReason, outcome or lobbyAtMs is still passed to the writer. By Moshi's
        // default, the writer drops a null value together with its name unless serializeNulls is
        // enabled.
        this.endedReasonAdapter.toJson(writer, value.endedReason)
        writer.name("outcome")
        this.outcomeAdapter.toJson(writer, value.outcome)
        writer.name("lobby_at_ms")
        this.lobbyAtMsAdapter.toJson(writer, value.lobbyAtMs)
        writer.endObject()
    }

    /**
     * The capacity of 35 fits the 35-character result for this class name.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("CardGameMatch").append(')') }
}
