/*
 * Converts between a JSON object with snake_case keys and a MiroLixProgressTargetDto using Moshi.
 * fromJson matches each key against the options table, reads its value with the adapter for its
 * type into a local, and builds the DTO only after the whole object is read. toJson writes the
 * same six keys in a fixed order. One int adapter serves all four integer fields. Every field is
 * required and non-null, so both an explicit null and an absent key fail.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MiroLixProgressTargetDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<MiroLixProgressTargetDto>() {
  /**
   * The position of each key here is the index selectName returns, so the when branches 0 to 5
   * depend on this order; inserting a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "required_coins", "required_hours", "days_required", "user_reward")

  /**
   * Shared by id, requiredCoins, requiredHours and daysRequired.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "userReward")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("MiroLixProgressTargetDto").append(')') }

  override fun fromJson(reader: JsonReader): MiroLixProgressTargetDto {
    var id: Int? = null
    var title: String? = null
    var requiredCoins: Int? = null
    var requiredHours: Int? = null
    var daysRequired: Int? = null
    var userReward: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options give -1 and are skipped together with their value, so extra fields are
      // ignored. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> requiredCoins = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requiredCoins", "required_coins", reader)
        3 -> requiredHours = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requiredHours", "required_hours", reader)
        4 -> daysRequired = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("daysRequired", "days_required", reader)
        // Integral JSON numbers are accepted here, e.g. 5 is read as 5.0.
        5 -> userReward = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("userReward", "user_reward", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null here means its key never appeared, so this raises missingProperty
    // rather than unexpectedNull.
    return MiroLixProgressTargetDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        requiredCoins = requiredCoins ?: throw Util.missingProperty("requiredCoins",
            "required_coins", reader),
        requiredHours = requiredHours ?: throw Util.missingProperty("requiredHours",
            "required_hours", reader),
        daysRequired = daysRequired ?: throw Util.missingProperty("daysRequired",
            "days_required", reader),
        userReward = userReward ?: throw Util.missingProperty("userReward", "user_reward",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MiroLixProgressTargetDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written under the same JSON names fromJson reads, so the output reads back into an
    // equal DTO.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("required_coins")
    intAdapter.toJson(writer, value_.requiredCoins)
    writer.name("required_hours")
    intAdapter.toJson(writer, value_.requiredHours)
    writer.name("days_required")
    intAdapter.toJson(writer, value_.daysRequired)
    writer.name("user_reward")
    doubleAdapter.toJson(writer, value_.userReward)
    writer.endObject()
  }
}
