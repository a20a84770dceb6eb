/*
 * Reads and writes CardGameOutcome as a JSON object with the keys winner, ranking, scores,
 * team_scores and rounds. Four Moshi adapters serve five properties, because scores and teamScores
 * share the List<Int> adapter. fromJson clears one bit of _flags for each key it reads. If all
 * five bits end up cleared, it calls the primary constructor. Otherwise, the cached
 * default-argument constructor fills the missing properties from their defaults. toJson writes
 * every key in the same fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameOutcomeJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameOutcome>() {
    private val options: JsonReader.Options = JsonReader.Options.of("winner", "ranking", "scores", "team_scores",
            "rounds")

    private val winnerAdapter: JsonAdapter<CardGameWinner?> = moshi.adapter(CardGameWinner::class.java,
        emptySet(), "winner")

    /**
     * Types.newParameterizedType builds the List<CardGameRank> type, so Moshi returns a list
     * adapter that passes each element through the CardGameRank adapter.
     */
    private val rankingAdapter: JsonAdapter<List<CardGameRank>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardGameRank::class.java),
        emptySet(), "ranking")

    /**
     * Uses boxed Integer elements, because a generic List cannot hold primitive ints. This adapter
     * also serves team_scores.
     */
    private val scoresAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "scores")

    private val roundsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "rounds")

    @Volatile
    private var constructorRef: Constructor<CardGameOutcome>? = null

    public override fun fromJson(reader: JsonReader): CardGameOutcome {
        var _flags: Int = -1
        var winner: CardGameWinner? = null
        // The lists start as null. The !! operators below hold only because the all-keys branch
        // guarantees each list was assigned a non-null value.
        var ranking: List<CardGameRank>? = null
        var scores: List<Int>? = null
        var teamScores: List<Int>? = null
        var rounds: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    winner = this.winnerAdapter.fromJson(reader)
                    _flags = _flags and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for any of the lists or for rounds throws a data exception that
                    // cites the property and the key. Only winner may be null.
                    ranking = this.rankingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ranking",
                            "ranking", reader)
                    _flags = _flags and 0xfffffffd.toInt()
                }
                2 -> {
                    scores = this.scoresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scores",
                            "scores", reader)
                    _flags = _flags and 0xfffffffb.toInt()
                }
                3 -> {
                    teamScores = this.scoresAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("teamScores", "team_scores", reader)
                    _flags = _flags and 0xfffffff7.toInt()
                }
                4 -> {
                    rounds = this.roundsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rounds",
                            "rounds", reader)
                    // Bit 4, with value 16, belongs to rounds, the fifth key.
                    _flags = _flags and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a body with only winner and rounds clears bits 0 and 4, which leaves
        // 0xffffffee. That mismatch routes to the default constructor, which takes all three lists
        // from their defaults.
        if (_flags == 0xffffffe0.toInt()) {
            return CardGameOutcome(
                winner = winner,
                ranking = ranking!!,
                scores = scores!!,
                teamScores = teamScores!!,
                rounds = rounds!!
            )
        } else {
            // All three list parameters use the raw List::class.java, because erased generic types
            // share one runtime class.
            val localConstructor: Constructor<CardGameOutcome>? = this.constructorRef ?:
                    CardGameOutcome::class.java.getDeclaredConstructor(CardGameWinner::class.java,
            List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                    it }
            val `localInstance`: CardGameOutcome = localConstructor!!.newInstance(winner, ranking,
                    scores, teamScores, rounds, _flags, null)
            return `localInstance`
        }
    }

    public override fun toJson(writer: JsonWriter, value: CardGameOutcome?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("winner")
        this.winnerAdapter.toJson(writer, value.winner)
        writer.name("ranking")
        this.rankingAdapter.toJson(writer, value.ranking)
        writer.name("scores")
        this.scoresAdapter.toJson(writer, value.scores)
        writer.name("team_scores")
        this.scoresAdapter.toJson(writer, value.teamScores)
        writer.name("rounds")
        this.roundsAdapter.toJson(writer, value.rounds)
        writer.endObject()
    }

    /**
     * The capacity of 37 matches the 21 + 15 + 1 characters of the resulting text.
     */
    public override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("CardGameOutcome").append(')') }
}
