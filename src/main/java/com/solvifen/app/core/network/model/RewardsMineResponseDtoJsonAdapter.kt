/*
 * Converts RewardsMineResponseDto to and from JSON with Moshi, handing each field to a Moshi
 * adapter for its type. fromJson reads names in any order and clears one mask bit per field it
 * sees. After the object closes, it calls either the plain constructor or a defaults constructor
 * that is found once by reflection and cached in constructorRef. toJson writes all five fields in
 * a fixed order. A JSON null for any field throws instead of falling back to the default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RewardsMineResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RewardsMineResponseDto>() {
  @Volatile
  private var constructorRef: Constructor<RewardsMineResponseDto>? = null

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RewardsMineResponseDto").append(')')
    }

  /**
   * selectName returns an index in this order, so 0 is server_time and 4 is management_new,
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("server_time", "rewards",
      "management", "rewards_new", "management_new")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "server_time")

  private val listOfRewardInboxItemDtoAdapter: JsonAdapter<List<RewardInboxItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RewardInboxItemDto::class.java),
      emptySet(), "rewards")

  private val listOfVoucherItemDtoAdapter: JsonAdapter<List<VoucherItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VoucherItemDto::class.java),
      emptySet(), "management")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "rewards_new")

  public override fun fromJson(reader: JsonReader): RewardsMineResponseDto {
    var server_time: Long = 0
    var rewards: List<RewardInboxItemDto>? = null
    var management: List<VoucherItemDto>? = null
    var rewards_new: Int = 0
    var management_new: Int = 0
    // Bits 0 to 4 stand for the five fields in declaration order. A set bit means the field was
    // not read and should take its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          server_time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("server_time",
              "server_time", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rewards = listOfRewardInboxItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewards",
              "rewards", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          management = listOfVoucherItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("management",
              "management", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          rewards_new = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewards_new",
              "rewards_new", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          management_new = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("management_new",
              "management_new", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and then the value drops an unknown key together with its whole
          // value, however deeply nested.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffffe0 only when all five low bits are cleared, meaning every field was
    // present. For example, a missing rewards_new leaves bit 3 set, giving 0xffffffe8, so the
    // reflective branch runs.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RewardsMineResponseDto(
          server_time = server_time,
          rewards = rewards!!,
          management = management!!,
          rewards_new = rewards_new,
          management_new = management_new
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RewardsMineResponseDto> = this.constructorRef ?:
          RewardsMineResponseDto::class.java.getDeclaredConstructor(Long::class.java,
          List::class.java, List::class.java, Int::class.java, Int::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The synthetic constructor swaps in the declared default for every argument whose mask bit
      // is set, so null lists passed for unseen fields are never used. The trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
          server_time,
          rewards,
          management,
          rewards_new,
          management_new,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field, defaults included, so the output always carries all five names.
   */
  public override fun toJson(writer: JsonWriter, value_: RewardsMineResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("server_time")
    longAdapter.toJson(writer, value_.server_time)
    writer.name("rewards")
    listOfRewardInboxItemDtoAdapter.toJson(writer, value_.rewards)
    writer.name("management")
    listOfVoucherItemDtoAdapter.toJson(writer, value_.management)
    writer.name("rewards_new")
    intAdapter.toJson(writer, value_.rewards_new)
    writer.name("management_new")
    intAdapter.toJson(writer, value_.management_new)
    writer.endObject()
  }
}
