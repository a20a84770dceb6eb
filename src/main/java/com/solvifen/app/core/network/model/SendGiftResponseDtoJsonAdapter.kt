/*
 * Converts SendGiftResponseDto to and from JSON with Moshi, using eleven snake_case keys. fromJson
 * reads the object once into locals. For four parameters the adapter treats as defaulted, it also
 * clears a bit in mask0 when the key appears. The mask then decides between the plain constructor
 * and Kotlin's synthetic defaults constructor, which is looked up reflectively once and cached in
 * constructorRef. toJson writes every property in a fixed key order through the same delegate
 * adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendGiftResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SendGiftResponseDto>() {
  /**
   * The order of these keys fixes the index that selectName returns, so case 0 is ok and case 10
   * is server_tx_id; reordering the entries means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id", "sender_user_id",
      "target_mode", "target_user_id", "gift_id", "quantity", "targets_count",
      "total_cost_diamonds", "sender_balance_diamonds", "server_tx_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "ok")

  /**
   * This one Int adapter serves all nine non-null Int keys, not only room_id; the trailing name is
   * only used in Moshi's lookup error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "room_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "target_mode")

  /**
   * javaObjectType requests boxed Integer, so a JSON null decodes to Kotlin null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "target_user_id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "server_tx_id")

  @Volatile
  private var constructorRef: Constructor<SendGiftResponseDto>? = null

  /**
   * The capacity of 41 is the exact length of GeneratedJsonAdapter(SendGiftResponseDto): 21 + 19 +
   * 1 characters.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SendGiftResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): SendGiftResponseDto {
    // ok and targetsCount start with placeholder values rather than null because the synthetic
    // constructor takes primitives for them even when the mask says to use the default.
    var ok: Boolean? = false
    var roomId: Int? = null
    var senderUserId: Int? = null
    var targetMode: String? = null
    var targetUserId: Int? = null
    var giftId: Int? = null
    var quantity: Int? = null
    var targetsCount: Int? = 0
    var totalCostDiamonds: Int? = null
    var senderBalanceDiamonds: Int? = null
    var serverTxId: Long? = null
    // Every bit starts set. Each defaulted key that appears clears its own bit: 1 for ok, 16 for
    // target_user_id, 128 for targets_count and 1024 for server_tx_id.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys have both name and value consumed, so extra response fields are ignored
          // rather than failing.
          reader.skipValue()
        }

        0 -> {
          // A JSON null for a required key throws immediately with the reader path; a key that is
          // absent is reported later by missingProperty.
          ok = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ok", "ok", reader)
          // $mask is inverted
          mask0 = mask0 and 1.inv()
        }

        1 -> {
          roomId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("room_id", "room_id", reader)
        }

        2 -> {
          senderUserId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sender_user_id", "sender_user_id", reader)
        }

        3 -> {
          targetMode = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("target_mode", "target_mode", reader)
        }

        4 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null overrides
          // the constructor's default.
          targetUserId = nullableIntAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 16.inv()
        }

        5 -> {
          giftId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gift_id", "gift_id", reader)
        }

        6 -> {
          quantity = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("quantity", "quantity", reader)
        }

        7 -> {
          targetsCount = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("targets_count", "targets_count", reader)
          // $mask is inverted
          mask0 = mask0 and 128.inv()
        }

        8 -> {
          totalCostDiamonds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("total_cost_diamonds", "total_cost_diamonds", reader)
        }

        9 -> {
          senderBalanceDiamonds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sender_balance_diamonds", "sender_balance_diamonds",
              reader)
        }

        10 -> {
          serverTxId = nullableLongAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 1024.inv()
        }
      }
    }
    reader.endObject()
    // -1170 is -1 with 1 + 16 + 128 + 1024 = 1169 cleared, meaning all four defaulted keys were
    // read. ok!! and targetsCount!! then hold, since both were only ever assigned non-null values.
    if (mask0 == -1170) {
      // All parameters with defaults are present, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SendGiftResponseDto(
          ok = ok!!,
          room_id = roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
          sender_user_id = senderUserId ?: throw Util.missingProperty("sender_user_id",
              "sender_user_id", reader),
          target_mode = targetMode ?: throw Util.missingProperty("target_mode", "target_mode",
              reader),
          target_user_id = targetUserId,
          gift_id = giftId ?: throw Util.missingProperty("gift_id", "gift_id", reader),
          quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          targets_count = targetsCount!!,
          total_cost_diamonds = totalCostDiamonds ?: throw Util.missingProperty(
              "total_cost_diamonds", "total_cost_diamonds", reader),
          sender_balance_diamonds = senderBalanceDiamonds ?: throw Util.missingProperty(
              "sender_balance_diamonds", "sender_balance_diamonds", reader),
          server_tx_id = serverTxId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SendGiftResponseDto> =
        this.constructorRef ?:
          SendGiftResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The constructor looked up above takes the eleven properties, with boxed types only for the
      // two nullable ones, then the Int mask and the marker (passed as null). Set bits in mask0
      // make it fill those parameters itself.
      return localConstructor.newInstance(
          ok,
          roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
          senderUserId ?: throw Util.missingProperty("sender_user_id", "sender_user_id", reader),
          targetMode ?: throw Util.missingProperty("target_mode", "target_mode", reader),
          targetUserId,
          giftId ?: throw Util.missingProperty("gift_id", "gift_id", reader),
          quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
          targetsCount,
          totalCostDiamonds ?: throw Util.missingProperty("total_cost_diamonds",
              "total_cost_diamonds", reader),
          senderBalanceDiamonds ?: throw Util.missingProperty("sender_balance_diamonds",
              "sender_balance_diamonds", reader),
          serverTxId,
          mask0,
          null
      )
    }
  }

  /**
   * The nullable keys are emitted as null, and the writer keeps or drops them according to its
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: SendGiftResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value.ok)
    writer.name("room_id")
    intAdapter.toJson(writer, value.room_id)
    writer.name("sender_user_id")
    intAdapter.toJson(writer, value.sender_user_id)
    writer.name("target_mode")
    stringAdapter.toJson(writer, value.target_mode)
    writer.name("target_user_id")
    nullableIntAdapter.toJson(writer, value.target_user_id)
    writer.name("gift_id")
    intAdapter.toJson(writer, value.gift_id)
    writer.name("quantity")
    intAdapter.toJson(writer, value.quantity)
    writer.name("targets_count")
    intAdapter.toJson(writer, value.targets_count)
    writer.name("total_cost_diamonds")
    intAdapter.toJson(writer, value.total_cost_diamonds)
    writer.name("sender_balance_diamonds")
    intAdapter.toJson(writer, value.sender_balance_diamonds)
    writer.name("server_tx_id")
    nullableLongAdapter.toJson(writer, value.server_tx_id)
    writer.endObject()
  }
}
