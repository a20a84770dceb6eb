/*
 * Converts CardGameRank to and from a JSON object keyed seat, team, score, rank and is_winner.
 * fromJson records the keys it reads in a five-bit mask. If all five were read, it builds the
 * object directly; otherwise it uses a cached reflective constructor that applies the declared
 * defaults. toJson always writes the five keys in the same order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameRankJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameRank>() {
  /**
   * Each name's index here is what selectName returns and what the fromJson branches and mask bits
   * rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("seat", "team", "score", "rank",
      "is_winner")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "seat")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "team")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isWinner")

  @Volatile
  private var constructorRef: Constructor<CardGameRank>? = null

  override fun fromJson(reader: JsonReader): CardGameRank {
    var seat: Int? = 0
    var team: Int? = null
    var score: Int? = 0
    var rank: Int? = 0
    var isWinner: Boolean? = false
    // All bits start set; reading the key at index i clears bit i, while a JSON null for seat,
    // score, rank or is_winner throws.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          seat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat", "seat", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // team alone accepts JSON null, and clearing bit 1 keeps that explicit null.
          team = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isWinner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isWinner",
              "is_winner", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has only the low five bits clear, meaning all five keys were present; an object
    // with just seat and rank gives 0xfffffff6 and takes the reflective branch.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters default value
      CardGameRank(
          seat = seat!!,
          team = team,
          score = score!!,
          rank = rank!!,
          isWinner = isWinner!!
      )
    } else {
      // Reflection with bitmask
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CardGameRank> = this.constructorRef ?:
          CardGameRank::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For mask0 0xfffffff6, bits 1, 2 and 4 are still set, so team becomes null, score 0 and
      // isWinner false; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          seat,
          team,
          score,
          rank,
          isWinner,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws NullPointerException; otherwise team goes through the nullable adapter
   * even when it is null.
   */
  override fun toJson(writer: JsonWriter, value: CardGameRank?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seat")
    intAdapter.toJson(writer, value.seat)
    writer.name("team")
    nullableIntAdapter.toJson(writer, value.team)
    writer.name("score")
    intAdapter.toJson(writer, value.score)
    writer.name("rank")
    intAdapter.toJson(writer, value.rank)
    writer.name("is_winner")
    booleanAdapter.toJson(writer, value.isWinner)
    writer.endObject()
  }

  /**
   * 34 is the exact result length: 21 for the prefix, 12 for CardGameRank and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CardGameRank").append(')') }
}
