/*
 * Converts between JSON objects and LantaRenTrixContractHistoryEntryDto with Moshi. fromJson
 * decodes each recognised key through one of four delegate adapters and clears that property's bit
 * in a local mask. All six properties have defaults, so every bit can be cleared. When all six are
 * cleared, fromJson calls the constructor directly; otherwise a defaults constructor, found by
 * reflection and cached in a shared field, fills in the absent keys. toJson writes the six keys
 * back in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenTrixContractHistoryEntryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LantaRenTrixContractHistoryEntryDto>() {
  /**
   * Positions in this list are the branch numbers in fromJson, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kingdom_index", "hand_index",
      "owner_seat", "contract", "hand_scores", "team_hand_scores")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "kingdom_index")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "owner_seat")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contract")

  /**
   * Types.newParameterizedType builds Map<String, Int> with boxed values for the two score maps,
   * which both share this adapter.
   */
  private val mapOfStringIntAdapter: JsonAdapter<Map<String, Int>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Int::class.javaObjectType), emptySet(), "hand_scores")

  @Volatile
  private var constructorRef: Constructor<LantaRenTrixContractHistoryEntryDto>? = null

  override fun fromJson(reader: JsonReader): LantaRenTrixContractHistoryEntryDto {
    // These start at 0 rather than null because a null cannot be passed to the defaults
    // constructor's primitive int slots; if a key is absent, its set mask bit makes that
    // constructor use the declared default.
    var kingdom_index: Int? = 0
    var hand_index: Int? = 0
    var owner_seat: Int? = null
    var contract: String? = null
    var hand_scores: Map<String, Int>? = null
    var team_hand_scores: Map<String, Int>? = null
    // Bits 0 to 5 follow the six parameters in order, and a cleared bit means that key was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          kingdom_index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kingdom_index",
              "kingdom_index", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hand_index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hand_index",
              "hand_index", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // owner_seat is the only property that accepts a JSON null; the other five throw
          // unexpectedNull on an explicit null, even though they have defaults.
          owner_seat = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          contract = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contract",
              "contract", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hand_scores = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hand_scores",
              "hand_scores", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          team_hand_scores = mapOfStringIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("team_hand_scores",
              "team_hand_scores", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 cleared, so the direct call runs only when all six keys were
    // present, which also guarantees each !! holds a value. For example, a payload with only
    // contract leaves mask0 at 0xfffffff7, so the reflective path supplies 0, 0, null and two
    // empty maps as defaults.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LantaRenTrixContractHistoryEntryDto(
          kingdom_index = kingdom_index!!,
          hand_index = hand_index!!,
          owner_seat = owner_seat,
          contract = contract!!,
          hand_scores = hand_scores!!,
          team_hand_scores = team_hand_scores!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<LantaRenTrixContractHistoryEntryDto> =
          this.constructorRef ?:
          LantaRenTrixContractHistoryEntryDto::class.java.getDeclaredConstructor(Int::class.java,
          Int::class.java, Int::class.javaObjectType, String::class.java, Map::class.java, Map::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Passes the six properties, then mask0, then null for the marker; nulls passed for an
      // absent contract or map are replaced by their defaults because their bits remain set.
      return localConstructor.newInstance(
          kingdom_index,
          hand_index,
          owner_seat,
          contract,
          hand_scores,
          team_hand_scores,
          mask0,
          null
      )
    }
  }

  /**
   * Calls name for all six keys in list order; a null value_ throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: LantaRenTrixContractHistoryEntryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kingdom_index")
    intAdapter.toJson(writer, value_.kingdom_index)
    writer.name("hand_index")
    intAdapter.toJson(writer, value_.hand_index)
    writer.name("owner_seat")
    nullableIntAdapter.toJson(writer, value_.owner_seat)
    writer.name("contract")
    stringAdapter.toJson(writer, value_.contract)
    writer.name("hand_scores")
    mapOfStringIntAdapter.toJson(writer, value_.hand_scores)
    writer.name("team_hand_scores")
    mapOfStringIntAdapter.toJson(writer, value_.team_hand_scores)
    writer.endObject()
  }

  /**
   * 58 is a capacity hint one above the 57 characters built here.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("LantaRenTrixContractHistoryEntryDto").append(')')
    }
}
