/*
 * Converts SendValnoToResponseDto to and from JSON through Moshi. fromJson walks the object once,
 * matches each name against a fixed option list, reads values with shared boolean, int and double
 * adapters, and records in a bit mask which defaulted fields arrived. After the object closes it
 * checks the eight required fields. It then calls the primary constructor if every defaulted field
 * was present, or else the Kotlin default-argument constructor, found by reflection and cached, so
 * the class's own defaults fill the gaps. toJson writes all thirteen fields in a fixed order,
 * defaults included.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendValnoToResponseDtoJsonAdapter(moshi: Moshi): JsonAdapter<SendValnoToResponseDto>() {
  /**
   * The index of a name in this list is the value selectName returns, so the order must match the
   * numbered branches in fromJson; reordering names without the branches assigns values to the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "bag_id", "room_id",
      "sender_user_id", "gross_diamonds", "fee_percent", "fee_diamonds", "net_diamonds",
      "receiver_limit", "sender_can_claim", "claim_open_at", "expires_at",
      "sender_balance_diamonds")

  /**
   * One adapter per primitive type, shared by every field of that type.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "bag_id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "fee_percent")

  /**
   * Caches the reflective default-argument constructor; volatile makes a stored reference visible
   * to other threads, and a race only means the lookup runs more than once.
   */
  @Volatile
  private var constructorRef: Constructor<SendValnoToResponseDto>? = null

  override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(SendValnoToResponseDto)") }

  /**
   * Unknown keys are skipped, so extra fields in the reply do not break decoding.
   */
  override fun fromJson(reader: JsonReader): SendValnoToResponseDto {
    // Defaulted fields start with placeholders that are passed but ignored while their mask bit
    // stays set; ok starts false even though its default is true, because the constructor
    // substitutes true in that case.
    var ok: Boolean? = false
    // Required fields start null so their absence can be detected after the loop.
    var bag_id: Int? = null
    var room_id: Int? = null
    var sender_user_id: Int? = null
    var gross_diamonds: Int? = null
    var fee_percent: Double? = 0.0
    var fee_diamonds: Int? = 0
    var net_diamonds: Int? = 0
    var receiver_limit: Int? = null
    var sender_can_claim: Boolean? = false
    var claim_open_at: Int? = null
    var expires_at: Int? = null
    var sender_balance_diamonds: Int? = null
    // All bits set means every defaulted parameter is still missing; each defaulted field that is
    // read clears the bit of its constructor position: ok bit 0, fee_percent bit 5, fee_diamonds
    // bit 6, net_diamonds bit 7, sender_can_claim bit 9.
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
          // An explicit JSON null is rejected here rather than treated as absent; every field
          // follows this rule.
          ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // A repeated key overwrites the earlier value, so only the last occurrence counts.
          bag_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bag_id", "bag_id",
              reader)
        }
        2 -> {
          room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id",
              reader)
        }
        3 -> {
          sender_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_user_id", "sender_user_id",
              reader)
        }
        4 -> {
          gross_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gross_diamonds", "gross_diamonds",
              reader)
        }
        5 -> {
          fee_percent = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee_percent", "fee_percent",
              reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          fee_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee_diamonds", "fee_diamonds",
              reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          net_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("net_diamonds", "net_diamonds",
              reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          receiver_limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_limit", "receiver_limit",
              reader)
        }
        9 -> {
          sender_can_claim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_can_claim", "sender_can_claim",
              reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          claim_open_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("claim_open_at", "claim_open_at",
              reader)
        }
        11 -> {
          expires_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at", "expires_at",
              reader)
        }
        12 -> {
          sender_balance_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender_balance_diamonds", "sender_balance_diamonds",
              reader)
        }
      }
    }
    // Required-field checks run only after the whole object has been consumed.
    reader.endObject()
    // -738 is -1 with bits 0, 5, 6, 7 and 9 cleared (0x2E1 = 737), so it means all five defaulted
    // fields were read and the plain constructor is enough. Example: if only fee_percent is
    // missing, bit 5 stays set, mask0 is -706, and the reflective branch runs.
    if (mask0 == -738) {
      // The !! calls cannot fail, because the defaulted locals start non-null and reading rejects
      // nulls.
      return SendValnoToResponseDto(
        ok = ok!!,
        bag_id = bag_id ?: throw Util.missingProperty("bag_id", "bag_id", reader),
        room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        sender_user_id = sender_user_id ?: throw Util.missingProperty("sender_user_id",
            "sender_user_id", reader),
        gross_diamonds = gross_diamonds ?: throw Util.missingProperty("gross_diamonds",
            "gross_diamonds", reader),
        fee_percent = fee_percent!!,
        fee_diamonds = fee_diamonds!!,
        net_diamonds = net_diamonds!!,
        receiver_limit = receiver_limit ?: throw Util.missingProperty("receiver_limit",
            "receiver_limit", reader),
        sender_can_claim = sender_can_claim!!,
        claim_open_at = claim_open_at ?: throw Util.missingProperty("claim_open_at",
            "claim_open_at", reader),
        expires_at = expires_at ?: throw Util.missingProperty("expires_at", "expires_at",
            reader),
        sender_balance_diamonds = sender_balance_diamonds ?:
            throw Util.missingProperty("sender_balance_diamonds", "sender_balance_diamonds",
            reader)
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The synthetic constructor takes the thirteen values, then an Int mask, then the marker;
        // the final Int type after the field types is the mask slot.
        localConstructor = SendValnoToResponseDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Set bits in mask0 tell the constructor which arguments to replace with their declared
      // defaults, and null fills the marker slot; a missing required field still throws before
      // construction.
      return localConstructor.newInstance(
          ok,
          bag_id ?: throw Util.missingProperty("bag_id", "bag_id", reader),
          room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
          sender_user_id ?: throw Util.missingProperty("sender_user_id", "sender_user_id",
              reader),
          gross_diamonds ?: throw Util.missingProperty("gross_diamonds", "gross_diamonds",
              reader),
          fee_percent,
          fee_diamonds,
          net_diamonds,
          receiver_limit ?: throw Util.missingProperty("receiver_limit", "receiver_limit",
              reader),
          sender_can_claim,
          claim_open_at ?: throw Util.missingProperty("claim_open_at", "claim_open_at",
              reader),
          expires_at ?: throw Util.missingProperty("expires_at", "expires_at", reader),
          sender_balance_diamonds ?: throw Util.missingProperty("sender_balance_diamonds",
              "sender_balance_diamonds", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field unconditionally, so a reply decoded with defaults is serialised with those
   * default values spelled out.
   */
  override fun toJson(writer: JsonWriter, value_: SendValnoToResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("bag_id")
    intAdapter.toJson(writer, value_.bag_id)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("sender_user_id")
    intAdapter.toJson(writer, value_.sender_user_id)
    writer.name("gross_diamonds")
    intAdapter.toJson(writer, value_.gross_diamonds)
    writer.name("fee_percent")
    doubleAdapter.toJson(writer, value_.fee_percent)
    writer.name("fee_diamonds")
    intAdapter.toJson(writer, value_.fee_diamonds)
    writer.name("net_diamonds")
    intAdapter.toJson(writer, value_.net_diamonds)
    writer.name("receiver_limit")
    intAdapter.toJson(writer, value_.receiver_limit)
    writer.name("sender_can_claim")
    booleanAdapter.toJson(writer, value_.sender_can_claim)
    writer.name("claim_open_at")
    intAdapter.toJson(writer, value_.claim_open_at)
    writer.name("expires_at")
    intAdapter.toJson(writer, value_.expires_at)
    writer.name("sender_balance_diamonds")
    intAdapter.toJson(writer, value_.sender_balance_diamonds)
    writer.endObject()
  }
}
