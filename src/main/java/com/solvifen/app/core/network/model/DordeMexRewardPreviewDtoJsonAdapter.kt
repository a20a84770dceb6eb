/*
 * Converts DordeMexRewardPreviewDto to and from JSON by mapping each snake_case key to its
 * property. fromJson accepts the keys in any order through the options table and collects each
 * value into a nullable local. It then builds the DTO, using 0 for any key the input lacks. A key
 * that is present with an explicit JSON null throws instead of defaulting. toJson writes all nine
 * keys in a fixed order, so its output reads back into an equal object.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DordeMexRewardPreviewDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexRewardPreviewDto>() {
  /**
   * Each name's position in this list is the branch number in fromJson's when. Reordering the list
   * without renumbering the branches would put values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_reward_fud_cents",
      "agency_reward_fud_cents", "broker_percent", "broker_share_fud_cents",
      "owner_share_fud_cents", "penalty_percent", "penalty_deduction_fud_cents", "days_required",
      "days_met")

  /**
   * One adapter is shared by all five Long fields, not only the property named here.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "userRewardFudCents")

  /**
   * Likewise shared by all four Int fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "brokerPercent")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("DordeMexRewardPreviewDto").append(')') }

  public override fun fromJson(reader: JsonReader): DordeMexRewardPreviewDto {
    var userRewardFudCents: Long? = null
    var agencyRewardFudCents: Long? = null
    var brokerPercent: Int? = null
    var brokerShareFudCents: Long? = null
    var ownerShareFudCents: Long? = null
    var penaltyPercent: Int? = null
    var penaltyDeductionFudCents: Long? = null
    var daysRequired: Int? = null
    var daysMet: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a null value throws a JsonDataException naming both the property and
        // the JSON key. For example, {"user_reward_fud_cents": null} fails rather than becoming 0.
        // A repeated key overwrites the earlier value.
        0 -> userRewardFudCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("userRewardFudCents", "user_reward_fud_cents", reader)

        1 -> agencyRewardFudCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("agencyRewardFudCents", "agency_reward_fud_cents", reader)

        2 -> brokerPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerPercent",
            "broker_percent", reader)

        3 -> brokerShareFudCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("brokerShareFudCents", "broker_share_fud_cents", reader)

        4 -> ownerShareFudCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("ownerShareFudCents", "owner_share_fud_cents", reader)

        5 -> penaltyPercent = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("penaltyPercent", "penalty_percent", reader)

        6 -> penaltyDeductionFudCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("penaltyDeductionFudCents", "penalty_deduction_fud_cents", reader)

        7 -> daysRequired = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysRequired",
            "days_required", reader)

        8 -> daysMet = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daysMet",
            "days_met", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes a nested object or array, so an unknown key of any shape
          // leaves the reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These fallbacks match the constructor defaults. For example, input {"days_met": 3} yields
    // daysMet 3 and every other field 0.
    return DordeMexRewardPreviewDto(
        userRewardFudCents = userRewardFudCents ?: 0L,
        agencyRewardFudCents = agencyRewardFudCents ?: 0L,
        brokerPercent = brokerPercent ?: 0,
        brokerShareFudCents = brokerShareFudCents ?: 0L,
        ownerShareFudCents = ownerShareFudCents ?: 0L,
        penaltyPercent = penaltyPercent ?: 0,
        penaltyDeductionFudCents = penaltyDeductionFudCents ?: 0L,
        daysRequired = daysRequired ?: 0,
        daysMet = daysMet ?: 0,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DordeMexRewardPreviewDto?): Unit {
    // A null value cannot be written as an object; wrapping the adapter with nullSafe emits JSON
    // null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including zeros, so a reader never has to fall back on its defaults.
    writer.beginObject()
    writer.name("user_reward_fud_cents")
    longAdapter.toJson(writer, value_.userRewardFudCents)
    writer.name("agency_reward_fud_cents")
    longAdapter.toJson(writer, value_.agencyRewardFudCents)
    writer.name("broker_percent")
    intAdapter.toJson(writer, value_.brokerPercent)
    writer.name("broker_share_fud_cents")
    longAdapter.toJson(writer, value_.brokerShareFudCents)
    writer.name("owner_share_fud_cents")
    longAdapter.toJson(writer, value_.ownerShareFudCents)
    writer.name("penalty_percent")
    intAdapter.toJson(writer, value_.penaltyPercent)
    writer.name("penalty_deduction_fud_cents")
    longAdapter.toJson(writer, value_.penaltyDeductionFudCents)
    writer.name("days_required")
    intAdapter.toJson(writer, value_.daysRequired)
    writer.name("days_met")
    intAdapter.toJson(writer, value_.daysMet)
    writer.endObject()
  }
}
