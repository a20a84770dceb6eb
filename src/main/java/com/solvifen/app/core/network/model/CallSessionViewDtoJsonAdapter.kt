/*
 * Converts between JSON objects and CallSessionViewDto for Moshi, reading and writing the 21 keys
 * listed in options through per-type delegate adapters obtained from the supplied Moshi. fromJson
 * reads keys in any order into nullable locals and records in a bit mask which parameters with
 * defaults were supplied. If all of them were supplied, it calls the primary constructor.
 * Otherwise it calls a defaults constructor, found by reflection, and passes it that mask so the
 * class fills in the rest. toJson writes every property back in a fixed order, and the cached
 * constructor is the only state kept between calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi passed in is used only during construction to look up the delegate adapters; an
 * instance keeps no per-read state apart from the cached constructor.
 */
public class CallSessionViewDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CallSessionViewDto>() {
  /**
   * selectName returns the position of a key in this list, so these indices must stay in step with
   * the when cases in fromJson; adding or reordering a key means renumbering those cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "call_type", "origin",
      "status", "zego_room_id", "caller_user_id", "callee_user_id", "payer_user_id",
      "earner_user_id", "billing_kind", "pricing_mode", "price_per_minute", "trial_seconds",
      "billed_minutes", "total_diamonds", "end_reason", "created_at", "accepted_at", "ended_at",
      "caller", "callee")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "call_type")

  /**
   * Looked up with the boxed Integer type, unlike intAdapter, for the fields whose JSON value may
   * be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "payer_user_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "end_reason")

  private val nullableCallUserCardDtoAdapter: JsonAdapter<CallUserCardDto?> =
      moshi.adapter(CallUserCardDto::class.java, emptySet(), "caller")

  @Volatile
  private var constructorRef: Constructor<CallSessionViewDto>? = null

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CallSessionViewDto").append(')') }

  /**
   * Throws Util.unexpectedNull when a non-nullable key holds JSON null, and Util.missingProperty
   * when id, zego_room_id, caller_user_id or callee_user_id is absent; other absent keys fall back
   * to the data class defaults. A key that appears twice keeps its last value, since each case
   * overwrites the local.
   */
  public override fun fromJson(reader: JsonReader): CallSessionViewDto {
    var id: Int? = null
    var call_type: String? = null
    var origin: String? = null
    var status: String? = null
    var zego_room_id: String? = null
    var caller_user_id: Int? = null
    var callee_user_id: Int? = null
    var payer_user_id: Int? = null
    var earner_user_id: Int? = null
    var billing_kind: String? = null
    var pricing_mode: String? = null
    // Ints bound to primitive constructor parameters start at 0 rather than null because
    // newInstance unboxes each argument and a null there would throw; when the key is missing, the
    // mask bit tells the defaults constructor to ignore this 0.
    var price_per_minute: Int? = 0
    var trial_seconds: Int? = 0
    var billed_minutes: Int? = 0
    var total_diamonds: Int? = 0
    var end_reason: String? = null
    var created_at: Int? = 0
    var accepted_at: Int? = null
    var ended_at: Int? = null
    var caller: CallUserCardDto? = null
    var callee: CallUserCardDto? = null
    // Starts with all 32 bits set, and each case that reads a parameter having a default clears
    // bit n for constructor parameter n, so a set bit means use the default. Parameters 0, 4, 5
    // and 6 (id, zego_room_id, caller_user_id, callee_user_id) never have a bit cleared because
    // they are required.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader positioned at the next key.
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          call_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("call_type",
              "call_type", reader)
          // call_type is parameter 1, so its bit is 0x2; ANDing with 0xfffffffd clears only that
          // bit, turning -1 into 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          origin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin", "origin",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          zego_room_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zego_room_id",
              "zego_room_id", reader)
        }
        5 -> {
          caller_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("caller_user_id",
              "caller_user_id", reader)
        }
        6 -> {
          callee_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callee_user_id",
              "callee_user_id", reader)
        }
        7 -> {
          // A JSON null is accepted here and still clears the bit, so an explicit null is passed
          // to the constructor in place of the default.
          payer_user_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          earner_user_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          billing_kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("billing_kind",
              "billing_kind", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          pricing_mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pricing_mode",
              "pricing_mode", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          price_per_minute = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_per_minute",
              "price_per_minute", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          trial_seconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trial_seconds",
              "trial_seconds", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          billed_minutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("billed_minutes",
              "billed_minutes", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          total_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_diamonds",
              "total_diamonds", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          end_reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          created_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          accepted_at = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          ended_at = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          caller = nullableCallUserCardDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          callee = nullableCallUserCardDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffe00071 is the value once every defaulted parameter (bits 1-3 and 7-20) has been cleared;
    // bits 0 and 4-6 belong to required parameters and bits 21-31 match no parameter, so they stay
    // set. If origin is missing, bit 2 remains and mask0 is 0xffe00075, which sends the read to
    // the reflective branch. Here the !! operators cannot fail, because a cleared bit means the
    // value was read through an adapter that rejects null.
    if (mask0 == 0xffe00071.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CallSessionViewDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          call_type = call_type!!,
          origin = origin!!,
          status = status!!,
          zego_room_id = zego_room_id ?: throw Util.missingProperty("zego_room_id",
              "zego_room_id", reader),
          caller_user_id = caller_user_id ?: throw Util.missingProperty("caller_user_id",
              "caller_user_id", reader),
          callee_user_id = callee_user_id ?: throw Util.missingProperty("callee_user_id",
              "callee_user_id", reader),
          payer_user_id = payer_user_id,
          earner_user_id = earner_user_id,
          billing_kind = billing_kind!!,
          pricing_mode = pricing_mode!!,
          price_per_minute = price_per_minute!!,
          trial_seconds = trial_seconds!!,
          billed_minutes = billed_minutes!!,
          total_diamonds = total_diamonds!!,
          end_reason = end_reason,
          created_at = created_at!!,
          accepted_at = accepted_at,
          ended_at = ended_at,
          caller = caller,
          callee = callee
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CallSessionViewDto> = this.constructorRef ?:
          CallSessionViewDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaObjectType, Int::class.javaObjectType, CallUserCardDto::class.java,
          CallUserCardDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor order, then mask0, whose set bits tell the constructor
      // which parameters take their defaults, then null for the DEFAULT_CONSTRUCTOR_MARKER
      // parameter. Required values are checked as the arguments are built, so a missing id throws
      // before any instance is created.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          call_type,
          origin,
          status,
          zego_room_id ?: throw Util.missingProperty("zego_room_id", "zego_room_id", reader),
          caller_user_id ?: throw Util.missingProperty("caller_user_id", "caller_user_id", reader),
          callee_user_id ?: throw Util.missingProperty("callee_user_id", "callee_user_id", reader),
          payer_user_id,
          earner_user_id,
          billing_kind,
          pricing_mode,
          price_per_minute,
          trial_seconds,
          billed_minutes,
          total_diamonds,
          end_reason,
          created_at,
          accepted_at,
          ended_at,
          caller,
          callee,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 21 keys in the same order as options, including the nullable ones, using the same
   * delegate adapters as fromJson so that this adapter can read the output back.
   */
  public override fun toJson(writer: JsonWriter, value_: CallSessionViewDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("call_type")
    stringAdapter.toJson(writer, value_.call_type)
    writer.name("origin")
    stringAdapter.toJson(writer, value_.origin)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("zego_room_id")
    stringAdapter.toJson(writer, value_.zego_room_id)
    writer.name("caller_user_id")
    intAdapter.toJson(writer, value_.caller_user_id)
    writer.name("callee_user_id")
    intAdapter.toJson(writer, value_.callee_user_id)
    writer.name("payer_user_id")
    nullableIntAdapter.toJson(writer, value_.payer_user_id)
    writer.name("earner_user_id")
    nullableIntAdapter.toJson(writer, value_.earner_user_id)
    writer.name("billing_kind")
    stringAdapter.toJson(writer, value_.billing_kind)
    writer.name("pricing_mode")
    stringAdapter.toJson(writer, value_.pricing_mode)
    writer.name("price_per_minute")
    intAdapter.toJson(writer, value_.price_per_minute)
    writer.name("trial_seconds")
    intAdapter.toJson(writer, value_.trial_seconds)
    writer.name("billed_minutes")
    intAdapter.toJson(writer, value_.billed_minutes)
    writer.name("total_diamonds")
    intAdapter.toJson(writer, value_.total_diamonds)
    writer.name("end_reason")
    nullableStringAdapter.toJson(writer, value_.end_reason)
    writer.name("created_at")
    intAdapter.toJson(writer, value_.created_at)
    writer.name("accepted_at")
    nullableIntAdapter.toJson(writer, value_.accepted_at)
    writer.name("ended_at")
    nullableIntAdapter.toJson(writer, value_.ended_at)
    writer.name("caller")
    nullableCallUserCardDtoAdapter.toJson(writer, value_.caller)
    writer.name("callee")
    nullableCallUserCardDtoAdapter.toJson(writer, value_.callee)
    writer.endObject()
  }
}
