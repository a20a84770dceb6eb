/*
 * Reads and writes BlockStateDto as a JSON object with "target_user_id" and "is_blocked", using
 * Moshi's int and boolean adapters. Neither property has a default, so fromJson needs both keys
 * present and non-null, and there is no bit mask or reflective constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlockStateDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BlockStateDto>() {
  /**
   * selectName returns the position of a matched name in this list, so the cases 0 and 1 below
   * must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target_user_id", "is_blocked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "target_user_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_blocked")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BlockStateDto").append(')') }

  override fun fromJson(reader: JsonReader): BlockStateDto {
    var target_user_id: Int? = null
    var is_blocked: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null is rejected at once; a repeated key just overwrites the earlier value.
        0 -> target_user_id = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("target_user_id", "target_user_id", reader)
        1 -> is_blocked = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("is_blocked", "is_blocked", reader)
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which is reported as a missing property
    // rather than an unexpected null.
    return BlockStateDto(
      target_user_id = target_user_id ?: throw Util.missingProperty("target_user_id",
          "target_user_id", reader),
      is_blocked = is_blocked ?: throw Util.missingProperty("is_blocked", "is_blocked", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BlockStateDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target_user_id")
    intAdapter.toJson(writer, value_.target_user_id)
    writer.name("is_blocked")
    booleanAdapter.toJson(writer, value_.is_blocked)
    writer.endObject()
  }
}
