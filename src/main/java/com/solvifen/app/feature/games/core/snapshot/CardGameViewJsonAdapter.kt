/*
 * Converts CardGameView to and from a JSON object with 32 snake_case keys using Moshi. The options
 * table gives each key an index. That index picks both the branch in fromJson and the bit in mask0
 * that records the key was read. Values are delegated to per-type adapters resolved once from the
 * Moshi instance, and fields of the same type share one adapter. fromJson calls the primary
 * constructor when every key was present, and otherwise calls CardGameView's defaults constructor
 * through cached reflection; toJson writes the keys back in a fixed order.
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
 * The Moshi instance is used only here, to resolve every delegate adapter once. After that, the
 * only state kept between calls is the cached constructor.
 */
class CardGameViewJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameView>() {
  /**
   * Order matters because selectName returns a position in this list: index 0 is phase and 31 is
   * redeal. Each position must match its branch in fromJson and its mask bit (1 shl index), so
   * inserting or reordering a key shifts every later branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("phase", "variant", "mode",
      "contracts", "kingdom_index", "kingdom_owner_seat", "round_index", "contract",
      "contract_index", "remaining_contracts", "turn_seat", "trick", "last_trick", "recent_plays",
      "board", "finish_order", "players", "doubling", "doubles_revealed", "twos_revealed", "scores",
      "result", "history", "winner", "dealer_seat", "hand_cards", "game", "target", "bidding",
      "trump", "shown_card", "redeal")

  /**
   * Declared non-null, but Moshi's String adapter can still return null for a JSON null, which is
   * why fromJson checks phase itself.
   */
  private val phaseAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "phase")

  /**
   * Shared by all five nullable String fields: variant, mode, contract, game and trump.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "variant")

  /**
   * Serves both contracts and remaining_contracts, which have the same List<String> type.
   */
  private val contractsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "contracts")

  /**
   * Int::class.java is the primitive int, so this adapter serves the non-null kingdom_index,
   * round_index and contract_index fields.
   */
  private val kingdomIndexAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "kingdomIndex")

  /**
   * Boxed Integer adapter shared by the nullable kingdom_owner_seat, turn_seat, dealer_seat and
   * target fields.
   */
  private val kingdomOwnerSeatAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "kingdomOwnerSeat")

  private val trickAdapter: JsonAdapter<CardGameTrick?> = moshi.adapter(CardGameTrick::class.java,
      emptySet(), "trick")

  private val lastTrickAdapter: JsonAdapter<CardGameLastTrick?> =
      moshi.adapter(CardGameLastTrick::class.java, emptySet(), "lastTrick")

  private val recentPlaysAdapter: JsonAdapter<List<CardGameTableCard>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardGameTableCard::class.java),
      emptySet(), "recentPlays")

  /**
   * JSON object names become the String keys of this map.
   */
  private val boardAdapter: JsonAdapter<Map<String, CardGameLane>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      CardGameLane::class.java), emptySet(), "board")

  /**
   * The element type must be the boxed Integer because generic list elements cannot be primitives.
   */
  private val finishOrderAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "finishOrder")

  private val playersAdapter: JsonAdapter<List<CardGamePlayer>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardGamePlayer::class.java),
      emptySet(), "players")

  private val doublingAdapter: JsonAdapter<CardGameDoubling?> =
      moshi.adapter(CardGameDoubling::class.java, emptySet(), "doubling")

  /**
   * Serves both doubles_revealed and twos_revealed.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "doublesRevealed")

  private val scoresAdapter: JsonAdapter<CardGameScores?> =
      moshi.adapter(CardGameScores::class.java, emptySet(), "scores")

  private val resultAdapter: JsonAdapter<CardGameResult?> =
      moshi.adapter(CardGameResult::class.java, emptySet(), "result")

  private val historyAdapter: JsonAdapter<List<CardGameRound>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardGameRound::class.java),
      emptySet(), "history")

  private val winnerAdapter: JsonAdapter<CardGameWinner?> =
      moshi.adapter(CardGameWinner::class.java, emptySet(), "winner")

  private val handCardsAdapter: JsonAdapter<List<CardGameHandCard>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardGameHandCard::class.java),
      emptySet(), "handCards")

  private val biddingAdapter: JsonAdapter<CardGameBidding?> =
      moshi.adapter(CardGameBidding::class.java, emptySet(), "bidding")

  private val shownCardAdapter: JsonAdapter<CardGameTableCard?> =
      moshi.adapter(CardGameTableCard::class.java, emptySet(), "shownCard")

  private val redealAdapter: JsonAdapter<CardGameRedeal?> =
      moshi.adapter(CardGameRedeal::class.java, emptySet(), "redeal")

  @Volatile
  private var cachedConstructor: Constructor<CardGameView>? = null

  override fun fromJson(reader: JsonReader): CardGameView {
    // There is one slot per key, indexed like options. Slots for primitive parameters (result4,
    // result6, result8, result18, result19) start at 0 or false rather than null, because
    // reflection cannot pass null to a primitive int or boolean. While their mask bit is still
    // set, the constructor ignores them.
    var result0: String? = null
    var result1: String? = null
    var result2: String? = null
    var result3: List<String>? = null
    var result4: Int? = 0
    var result5: Int? = null
    var result6: Int? = 0
    var result7: String? = null
    var result8: Int? = 0
    var result9: List<String>? = null
    var result10: Int? = null
    var result11: CardGameTrick? = null
    var result12: CardGameLastTrick? = null
    var result13: List<CardGameTableCard>? = null
    var result14: Map<String, CardGameLane>? = null
    var result15: List<Int>? = null
    var result16: List<CardGamePlayer>? = null
    var result17: CardGameDoubling? = null
    var result18: Boolean? = false
    var result19: Boolean? = false
    var result20: CardGameScores? = null
    var result21: CardGameResult? = null
    var result22: List<CardGameRound>? = null
    var result23: CardGameWinner? = null
    var result24: Int? = null
    var result25: List<CardGameHandCard>? = null
    var result26: String? = null
    var result27: Int? = null
    var result28: CardGameBidding? = null
    var result29: String? = null
    var result30: CardGameTableCard? = null
    var result31: CardGameRedeal? = null
    // Starts with all 32 bits set, and reading key i clears bit i. A bit still set at the end
    // marks an absent key whose parameter takes the constructor's default.
    var mask0 = -1
    reader.beginObject()
    // Duplicate keys overwrite the earlier slot value; the bit simply stays cleared.
    while (reader.hasNext()) {
      // Returns the index of the next name in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so unknown
          // structured values leave the reader positioned at the next name.
          reader.skipValue()
        }
        // A JSON null for a non-null property throws a JsonDataException naming both the property
        // and the JSON key. An absent key is not checked here; it is left to the defaults path.
        0 -> {
          // phase was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result0 = phaseAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("phase", "phase", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // For nullable fields an explicit JSON null still clears the bit, so null replaces the
          // default instead of being treated as missing.
          result1 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          result2 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // contracts was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result3 = contractsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contracts", "contracts", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // kingdomIndex was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result4 = kingdomIndexAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("kingdomIndex", "kingdom_index", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          result5 = kingdomOwnerSeatAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        // round_index reuses the kingdom_index adapter, while the error still reports roundIndex
        // and round_index.
        6 -> {
          // roundIndex was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result6 = kingdomIndexAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("roundIndex", "round_index", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          result7 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          // contractIndex was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result8 = kingdomIndexAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("contractIndex", "contract_index", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          // remainingContracts was declared as non-null so we check for unexpected null values
          // (Moshi doesn't check by default).
          result9 = contractsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("remainingContracts", "remaining_contracts", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          result10 = kingdomOwnerSeatAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          result11 = trickAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          result12 = lastTrickAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          // recentPlays was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result13 = recentPlaysAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("recentPlays", "recent_plays", reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          result14 = boardAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          // finishOrder was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result15 = finishOrderAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("finishOrder", "finish_order", reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          // players was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result16 = playersAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("players", "players", reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          result17 = doublingAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          // doublesRevealed was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result18 = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("doublesRevealed", "doubles_revealed", reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          // twosRevealed was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result19 = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("twosRevealed", "twos_revealed", reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          result20 = scoresAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          result21 = resultAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          // history was declared as non-null so we check for unexpected null values (Moshi
          // doesn't check by default).
          result22 = historyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("history", "history", reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          result23 = winnerAdapter.fromJson(reader)
          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          result24 = kingdomOwnerSeatAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000000.inv()
        }
        25 -> {
          result25 = handCardsAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000000.inv()
        }
        26 -> {
          result26 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000000.inv()
        }
        27 -> {
          result27 = kingdomOwnerSeatAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000000.inv()
        }
        28 -> {
          result28 = biddingAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000000.inv()
        }
        29 -> {
          result29 = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000000.inv()
        }
        30 -> {
          result30 = shownCardAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000000.inv()
        }
        31 -> {
          result31 = redealAdapter.fromJson(reader)
          // 0x80000000 is a Long literal in Kotlin, so toInt() turns it into Int.MIN_VALUE, the
          // sign bit, before it is inverted.
          mask0 = mask0 and 0x80000000.toInt().inv()
        }
      }
    }
    reader.endObject()
    // This holds only when all 32 keys appeared. For example, JSON lacking only redeal leaves
    // mask0 = 0x80000000 (Int.MIN_VALUE), so the else branch runs and redeal takes its default.
    if (mask0 == 0x0) {
      // All parameters with reflection default values are present, so we can invoke the
      // synthetic constructor directly.
      @Suppress("UNCHECKED_CAST")
      return CardGameView(
          phase = result0 as String,
          variant = result1,
          mode = result2,
          contracts = result3 as List<String>,
          kingdomIndex = result4 as Int,
          kingdomOwnerSeat = result5,
          roundIndex = result6 as Int,
          contract = result7,
          contractIndex = result8 as Int,
          remainingContracts = result9 as List<String>,
          turnSeat = result10,
          trick = result11,
          lastTrick = result12,
          recentPlays = result13 as List<CardGameTableCard>,
          board = result14,
          finishOrder = result15 as List<Int>,
          players = result16 as List<CardGamePlayer>,
          doubling = result17,
          doublesRevealed = result18 as Boolean,
          twosRevealed = result19 as Boolean,
          scores = result20,
          result = result21,
          history = result22 as List<CardGameRound>,
          winner = result23,
          dealerSeat = result24,
          handCards = result25,
          gameType = result26,
          target = result27,
          bidding = result28,
          trump = result29,
          shownCard = result30,
          redeal = result31
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor. Constructor arguments are
      // passed as an array and android uses Integer for mask type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CardGameView> = this.cachedConstructor ?:
          CardGameView::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, List::class.java,
          Int::class.javaObjectType, CardGameTrick::class.java, CardGameLastTrick::class.java,
          List::class.java, Map::class.java, List::class.java, List::class.java,
          CardGameDoubling::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          CardGameScores::class.java, CardGameResult::class.java, List::class.java,
          CardGameWinner::class.java, Int::class.javaObjectType, List::class.java, String::class.java,
          Int::class.javaObjectType, CardGameBidding::class.java, String::class.java,
          CardGameTableCard::class.java, CardGameRedeal::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      // The arguments are the 32 slots in parameter order, then mask0, then null for the
      // DefaultConstructorMarker parameter. Each set bit makes the constructor substitute its
      // default for that parameter.
      val localResult = localConstructor.newInstance(
          result0,
          result1,
          result2,
          result3,
          result4,
          result5,
          result6,
          result7,
          result8,
          result9,
          result10,
          result11,
          result12,
          result13,
          result14,
          result15,
          result16,
          result17,
          result18,
          result19,
          result20,
          result21,
          result22,
          result23,
          result24,
          result25,
          result26,
          result27,
          result28,
          result29,
          result30,
          result31,
          mask0,
          null
      )
      // Parameters whose bit was set hold the constructor's defaults; all others hold the values
      // read from JSON.
      return localResult
    }
  }

  override fun toJson(writer: JsonWriter, value: CardGameView?) {
    // The parameter is nullable because of the JsonAdapter signature, but null is rejected here,
    // so nullable values need the nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in options order. Null values of nullable fields go through their
    // adapters as JSON null, which JsonWriter drops together with the name unless serializeNulls
    // is enabled.
    writer.beginObject()
    writer.name("phase")
    phaseAdapter.toJson(writer, value.phase)
    writer.name("variant")
    stringAdapter.toJson(writer, value.variant)
    writer.name("mode")
    stringAdapter.toJson(writer, value.mode)
    writer.name("contracts")
    contractsAdapter.toJson(writer, value.contracts)
    writer.name("kingdom_index")
    kingdomIndexAdapter.toJson(writer, value.kingdomIndex)
    writer.name("kingdom_owner_seat")
    kingdomOwnerSeatAdapter.toJson(writer, value.kingdomOwnerSeat)
    writer.name("round_index")
    kingdomIndexAdapter.toJson(writer, value.roundIndex)
    writer.name("contract")
    stringAdapter.toJson(writer, value.contract)
    writer.name("contract_index")
    kingdomIndexAdapter.toJson(writer, value.contractIndex)
    writer.name("remaining_contracts")
    contractsAdapter.toJson(writer, value.remainingContracts)
    writer.name("turn_seat")
    kingdomOwnerSeatAdapter.toJson(writer, value.turnSeat)
    writer.name("trick")
    trickAdapter.toJson(writer, value.trick)
    writer.name("last_trick")
    lastTrickAdapter.toJson(writer, value.lastTrick)
    writer.name("recent_plays")
    recentPlaysAdapter.toJson(writer, value.recentPlays)
    writer.name("board")
    boardAdapter.toJson(writer, value.board)
    writer.name("finish_order")
    finishOrderAdapter.toJson(writer, value.finishOrder)
    writer.name("players")
    playersAdapter.toJson(writer, value.players)
    writer.name("doubling")
    doublingAdapter.toJson(writer, value.doubling)
    writer.name("doubles_revealed")
    booleanAdapter.toJson(writer, value.doublesRevealed)
    writer.name("twos_revealed")
    booleanAdapter.toJson(writer, value.twosRevealed)
    writer.name("scores")
    scoresAdapter.toJson(writer, value.scores)
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.name("history")
    historyAdapter.toJson(writer, value.history)
    writer.name("winner")
    winnerAdapter.toJson(writer, value.winner)
    writer.name("dealer_seat")
    kingdomOwnerSeatAdapter.toJson(writer, value.dealerSeat)
    writer.name("hand_cards")
    handCardsAdapter.toJson(writer, value.handCards)
    // The gameType property uses the JSON key game, matching option 26.
    writer.name("game")
    stringAdapter.toJson(writer, value.gameType)
    writer.name("target")
    kingdomOwnerSeatAdapter.toJson(writer, value.target)
    writer.name("bidding")
    biddingAdapter.toJson(writer, value.bidding)
    writer.name("trump")
    stringAdapter.toJson(writer, value.trump)
    writer.name("shown_card")
    shownCardAdapter.toJson(writer, value.shownCard)
    writer.name("redeal")
    redealAdapter.toJson(writer, value.redeal)
    writer.endObject()
  }

  /**
   * Capacity 34 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CardGameView").append(')') }
}
