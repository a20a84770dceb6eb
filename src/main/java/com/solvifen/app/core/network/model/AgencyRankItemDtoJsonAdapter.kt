/*
 * Converts AgencyRankItemDto to and from JSON with Moshi's streaming API. fromJson reads the four
 * required keys into nullable locals. The two defaulted keys, total_ticket and level, go into
 * zero-initialised locals, and mask0 tracks which of them appeared. If both appeared the plain
 * constructor is used; otherwise a defaulting constructor, found by reflection and cached in
 * constructorRef, fills the absent ones from the class defaults. toJson always writes all six
 * keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgencyRankItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AgencyRankItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rank", "agency_id", "agent_code",
      "name", "total_ticket", "level")

  /**
   * Used for rank, agency_id and level alike.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rank")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "agentCode")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "totalTicket")

  @Volatile
  private var constructorRef: Constructor<AgencyRankItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AgencyRankItemDto)"

  override fun fromJson(reader: JsonReader): AgencyRankItemDto {
    var rank: Int? = null
    var agencyId: Int? = null
    var agentCode: String? = null
    var name: String? = null
    // These zeros only hold the place of absent keys; the defaulting constructor ignores any
    // argument whose mask bit is still set.
    var totalTicket: Long = 0L
    var level: Int = 0
    // Each cleared bit marks an optional property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
        1 -> agencyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyId",
            "agency_id", reader)
        2 -> agentCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agentCode",
            "agent_code", reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        4 -> {
          // An explicit JSON null for total_ticket or level is an error, unlike an absent key,
          // which falls back to 0.
          totalTicket = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalTicket",
              "total_ticket", reader)
          // 0xffffffef clears bit 4 (value 16), the position of totalTicket among the constructor
          // parameters; level below clears bit 5 (value 32).
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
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
    // 0xffffffcf is -1 with bits 4 and 5 cleared, so this is true only when both optional keys
    // were present.
    if (mask0 == 0xffffffcf.toInt()) {
      return AgencyRankItemDto(
          rank = rank ?: throw Util.missingProperty("rank", "rank", reader),
          agencyId = agencyId ?: throw Util.missingProperty("agencyId", "agency_id", reader),
          agentCode = agentCode ?: throw Util.missingProperty("agentCode", "agent_code", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          totalTicket = totalTicket,
          level = level,
      )
    } else {
      // The parameters are the six properties, then the int mask, then the marker. For example, a
      // row with total_ticket 900 but no level gives mask0 0xffffffef, which fails the check
      // above. This path then passes 0 as a placeholder, and the constructor uses level's default
      // of 0.
      val localConstructor: Constructor<AgencyRankItemDto> = this.constructorRef ?:
          AgencyRankItemDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          rank ?: throw Util.missingProperty("rank", "rank", reader),
          agencyId ?: throw Util.missingProperty("agencyId", "agency_id", reader),
          agentCode ?: throw Util.missingProperty("agentCode", "agent_code", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          totalTicket,
          level,
          mask0,
          null,
      )
    }
  }

  /**
   * A null value throws here; callers must wrap the adapter with nullSafe to write null.
   */
  override fun toJson(writer: JsonWriter, value_: AgencyRankItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("agency_id")
    intAdapter.toJson(writer, value_.agencyId)
    writer.name("agent_code")
    stringAdapter.toJson(writer, value_.agentCode)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("total_ticket")
    longAdapter.toJson(writer, value_.totalTicket)
    writer.name("level")
    intAdapter.toJson(writer, value_.level)
    writer.endObject()
  }
}
