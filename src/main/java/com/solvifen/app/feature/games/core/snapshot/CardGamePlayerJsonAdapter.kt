/*
 * Reads and writes CardGamePlayer as a JSON object keyed by the snake_case names from its @Json
 * annotations. fromJson matches each key to an index in options and decodes the value with a
 * shared type adapter. It also clears that index's bit in a mask. The mask then picks either the
 * plain constructor or a cached reflective constructor that fills absent properties with their
 * declared defaults. toJson writes all thirteen keys back in one fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGamePlayerJsonAdapter(moshi: Moshi) : JsonAdapter<CardGamePlayer>() {
  /**
   * selectName returns a key's position in this list, and both the when branches and the mask bits
   * in fromJson depend on that position, so reordering keys here means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("seat", "card_count", "trick_count",
      "score", "round_points", "captured_penalty_cards", "finish_rank", "doubled_cards",
      "doubled_hidden_count", "revealed_twos", "bid", "passed", "min_bid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "seat")

  /**
   * Serves both capturedPenaltyCards and doubledCards, which share the List<String> type; a JSON
   * null for either makes fromJson throw through Util.unexpectedNull.
   */
  private val capturedPenaltyCardsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "capturedPenaltyCards")

  /**
   * Used for finishRank, bid and minBid; an explicit JSON null is stored as null and still counts
   * as a present key.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "finishRank")

  private val revealedTwosAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "revealedTwos")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "passed")

  /**
   * Looked up on the first read that lacks a key and reused afterwards; two first callers may each
   * look it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<CardGamePlayer>? = null

  override fun fromJson(reader: JsonReader): CardGamePlayer {
    // These starting values reach the constructor only for keys the JSON lacks, and there the set
    // mask bit makes it use the declared default instead, so a missing captured_penalty_cards
    // becomes an empty list, not this null.
    var seat: Int? = 0
    var cardCount: Int? = 0
    var trickCount: Int? = 0
    var score: Int? = 0
    var roundPoints: Int? = 0
    var capturedPenaltyCards: List<String>? = null
    var finishRank: Int? = null
    var doubledCards: List<String>? = null
    var doubledHiddenCount: Int? = 0
    var revealedTwos: List<String>? = null
    var bid: Int? = null
    var passed: Boolean? = false
    var minBid: Int? = null
    // All bits start set; reading the key at options index i clears bit i, and a repeated key just
    // overwrites the variable with its later value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          seat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat", "seat", reader)
          // Clears bit 0 only; each branch below clears the bit of its own index, e.g. 0xfffffffb
          // clears bit 2 for trick_count.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cardCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardCount",
              "card_count", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          trickCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trickCount",
              "trick_count", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          roundPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roundPoints",
              "round_points", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          capturedPenaltyCards = capturedPenaltyCardsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("capturedPenaltyCards", "captured_penalty_cards", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // No null check, so "finish_rank": null is accepted and, with its bit cleared, passed on
          // as an explicit null.
          finishRank = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          doubledCards = capturedPenaltyCardsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("doubledCards", "doubled_cards", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          doubledHiddenCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "doubledHiddenCount", "doubled_hidden_count", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          revealedTwos = revealedTwosAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          bid = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          passed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passed", "passed",
              reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          minBid = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the whole value, nested objects included, so extra keys do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 has its low 13 bits clear, which happens only when all 13 keys were read; the !!
    // then hold because every non-null property's branch throws on null.
    return if (mask0 == 0xffffe000.toInt()) {
      // All parameters default value
      @Suppress("UNCHECKED_CAST")
      CardGamePlayer(
          seat = seat!!,
          cardCount = cardCount!!,
          trickCount = trickCount!!,
          score = score!!,
          roundPoints = roundPoints!!,
          capturedPenaltyCards = capturedPenaltyCards!!,
          finishRank = finishRank,
          doubledCards = doubledCards!!,
          doubledHiddenCount = doubledHiddenCount!!,
          revealedTwos = revealedTwos,
          bid = bid,
          passed = passed!!,
          minBid = minBid
      )
    } else {
      // Reflection with bitmask
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CardGamePlayer> = this.constructorRef ?:
          CardGamePlayer::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaObjectType, List::class.java,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaObjectType,
          Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the 13 property values, then mask0 telling the constructor which to replace
      // with defaults, then null for the marker parameter. JSON with only seat and score leaves
      // mask0 at 0xfffffff6, so the other eleven properties take their declared defaults.
      localConstructor.newInstance(
          seat,
          cardCount,
          trickCount,
          score,
          roundPoints,
          capturedPenaltyCards,
          finishRank,
          doubledCards,
          doubledHiddenCount,
          revealedTwos,
          bid,
          passed,
          minBid,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws NullPointerException; callers that may pass null need the nullSafe wrapper
   * named in the message.
   */
  override fun toJson(writer: JsonWriter, value: CardGamePlayer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seat")
    intAdapter.toJson(writer, value.seat)
    writer.name("card_count")
    intAdapter.toJson(writer, value.cardCount)
    writer.name("trick_count")
    intAdapter.toJson(writer, value.trickCount)
    writer.name("score")
    intAdapter.toJson(writer, value.score)
    writer.name("round_points")
    intAdapter.toJson(writer, value.roundPoints)
    writer.name("captured_penalty_cards")
    capturedPenaltyCardsAdapter.toJson(writer, value.capturedPenaltyCards)
    writer.name("finish_rank")
    nullableIntAdapter.toJson(writer, value.finishRank)
    writer.name("doubled_cards")
    capturedPenaltyCardsAdapter.toJson(writer, value.doubledCards)
    writer.name("doubled_hidden_count")
    intAdapter.toJson(writer, value.doubledHiddenCount)
    writer.name("revealed_twos")
    revealedTwosAdapter.toJson(writer, value.revealedTwos)
    writer.name("bid")
    nullableIntAdapter.toJson(writer, value.bid)
    writer.name("passed")
    booleanAdapter.toJson(writer, value.passed)
    writer.name("min_bid")
    nullableIntAdapter.toJson(writer, value.minBid)
    writer.endObject()
  }

  /**
   * Capacity 36 is the exact length of the result: 21 for the prefix, 14 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CardGamePlayer").append(')') }
}
