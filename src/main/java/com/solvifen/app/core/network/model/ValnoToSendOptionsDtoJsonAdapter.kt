/*
 * Reads each JSON name against a fixed name table, decodes its value with one of five delegate
 * adapters, and clears that field's bit in a presence mask. The mask then decides how the object
 * is built. The reflective constructor lookup is kept in constructorRef for later calls. toJson
 * ignores the mask and writes every field back under the same twelve names.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Reads and writes ValnoToSendOptionsDto, choosing the plain constructor when every field is
 * present and the defaults constructor otherwise.
 */
class ValnoToSendOptionsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ValnoToSendOptionsDto>() {
  /**
   * A name's position here is the index selectName returns, the branch number in fromJson and the
   * bit cleared in mask0, so any reordering must be matched in all three places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_enabled", "fee_percent",
      "claim_open_delay_seconds", "expire_after_seconds", "receiver_count_min",
      "receiver_count_max", "max_active_bags_per_room", "sender_can_claim",
      "global_banner_enabled", "room_active_bag_count", "oldest_active_bag_id", "amount_options")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_enabled")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "fee_percent")

  /**
   * Shared by the six non-null Int fields, claim_open_delay_seconds through room_active_bag_count;
   * the trailing name only labels the lookup.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "claim_open_delay_seconds")

  /**
   * The boxed Integer type lets a JSON null read as null instead of failing, which only
   * oldest_active_bag_id allows.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "oldest_active_bag_id")

  private val listOfValnoToAmountOptionDtoAdapter:
      JsonAdapter<List<ValnoToAmountOptionDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ValnoToAmountOptionDto::class.java), emptySet(), "amount_options")

  /**
   * Caches the defaults constructor after its first lookup; threads racing on that first call may
   * each search for it and store it.
   */
  @Volatile
  private var constructorRef: Constructor<ValnoToSendOptionsDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ValnoToSendOptionsDto").append(')')
    }

  override fun fromJson(reader: JsonReader): ValnoToSendOptionsDto {
    // These starting values are placeholders, not the DTO defaults. For a missing field they reach
    // the defaults constructor, which ignores them because its mask bit is still set. The
    // primitive slots need non-null values because unboxing null into them would fail.
    var isEnabled: Boolean? = false
    var feePercent: Double? = 0.0
    var claimOpenDelaySeconds: Int? = 0
    var expireAfterSeconds: Int? = 0
    var receiverCountMin: Int? = 0
    var receiverCountMax: Int? = 0
    var maxActiveBagsPerRoom: Int? = 0
    var senderCanClaim: Boolean? = false
    var globalBannerEnabled: Boolean? = false
    var roomActiveBagCount: Int? = 0
    var oldestActiveBagId: Int? = null
    var amountOptions: List<ValnoToAmountOptionDto>? = null
    // Starts with every bit set, meaning every field is missing; bits 0 to 11 stand for the twelve
    // fields in name-table order.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null value for a non-nullable field throws the error from
          // Util.unexpectedNull, naming the field and reader path, instead of falling back to the
          // default.
          isEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_enabled",
              "is_enabled", reader)
          // 0xfffffffe clears bit 0; a repeated key overwrites the value and leaves the bit
          // cleared, so the last occurrence wins.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          feePercent = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee_percent",
              "fee_percent", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          claimOpenDelaySeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claim_open_delay_seconds",
              "claim_open_delay_seconds", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          expireAfterSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expire_after_seconds",
              "expire_after_seconds", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          receiverCountMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_count_min",
              "receiver_count_min", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          receiverCountMax = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_count_max",
              "receiver_count_max", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          maxActiveBagsPerRoom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_active_bags_per_room",
              "max_active_bags_per_room", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          senderCanClaim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_can_claim",
              "sender_can_claim", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          globalBannerEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("global_banner_enabled",
              "global_banner_enabled", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          roomActiveBagCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_active_bag_count",
              "room_active_bag_count", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // An explicit null is accepted and still clears bit 10; the result matches the default
          // null either way.
          oldestActiveBagId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          amountOptions = listOfValnoToAmountOptionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount_options",
              "amount_options", reader)
          // Bit 11 is cleared only after a non-null list was read, which keeps the later cast of
          // amountOptions to a non-null list valid.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // With all twelve bits cleared only the upper 20 remain, giving 0xfffff000. For example,
    // {"is_enabled":false,"amount_options":[]} clears bits 0 and 11, leaving 0xfffff7fe, so the
    // else branch runs and fee_percent, claim_open_delay_seconds and expire_after_seconds become
    // 0.0, 60 and 300. An empty object keeps mask0 at -1 and yields all defaults.
    if (mask0 == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ValnoToSendOptionsDto(
        is_enabled = isEnabled!!,
        fee_percent = feePercent!!,
        claim_open_delay_seconds = claimOpenDelaySeconds!!,
        expire_after_seconds = expireAfterSeconds!!,
        receiver_count_min = receiverCountMin!!,
        receiver_count_max = receiverCountMax!!,
        max_active_bags_per_room = maxActiveBagsPerRoom!!,
        sender_can_claim = senderCanClaim!!,
        global_banner_enabled = globalBannerEnabled!!,
        room_active_bag_count = roomActiveBagCount!!,
        oldest_active_bag_id = oldestActiveBagId,
        amount_options = amountOptions as List<ValnoToAmountOptionDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor,
      // passing a bitmask and DefaultConstructorMarker
      val localConstructor: Constructor<ValnoToSendOptionsDto> = this.constructorRef ?:
          ValnoToSendOptionsDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter order looked up above: the twelve boxed field values, then
      // mask0 marking which ones to replace with defaults, then null for the marker slot.
      return localConstructor.newInstance(
        isEnabled,
        feePercent,
        claimOpenDelaySeconds,
        expireAfterSeconds,
        receiverCountMin,
        receiverCountMax,
        maxActiveBagsPerRoom,
        senderCanClaim,
        globalBannerEnabled,
        roomActiveBagCount,
        oldestActiveBagId,
        amountOptions,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all twelve names in name-table order, so default values are sent explicitly rather than
   * omitted.
   */
  override fun toJson(writer: JsonWriter, value_: ValnoToSendOptionsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value_.is_enabled)
    writer.name("fee_percent")
    doubleAdapter.toJson(writer, value_.fee_percent)
    writer.name("claim_open_delay_seconds")
    intAdapter.toJson(writer, value_.claim_open_delay_seconds)
    writer.name("expire_after_seconds")
    intAdapter.toJson(writer, value_.expire_after_seconds)
    writer.name("receiver_count_min")
    intAdapter.toJson(writer, value_.receiver_count_min)
    writer.name("receiver_count_max")
    intAdapter.toJson(writer, value_.receiver_count_max)
    writer.name("max_active_bags_per_room")
    intAdapter.toJson(writer, value_.max_active_bags_per_room)
    writer.name("sender_can_claim")
    booleanAdapter.toJson(writer, value_.sender_can_claim)
    writer.name("global_banner_enabled")
    booleanAdapter.toJson(writer, value_.global_banner_enabled)
    writer.name("room_active_bag_count")
    intAdapter.toJson(writer, value_.room_active_bag_count)
    writer.name("oldest_active_bag_id")
    // The nullable adapter lets a null oldest_active_bag_id through instead of throwing.
    nullableIntAdapter.toJson(writer, value_.oldest_active_bag_id)
    writer.name("amount_options")
    listOfValnoToAmountOptionDtoAdapter.toJson(writer, value_.amount_options)
    writer.endObject()
  }
}
