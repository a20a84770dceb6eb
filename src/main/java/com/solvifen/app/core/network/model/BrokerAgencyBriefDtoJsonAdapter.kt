/*
 * Converts BrokerAgencyBriefDto to and from a JSON object with seven keys, sharing one nullable
 * string adapter across the six string fields and using an int adapter for "id". fromJson clears
 * one bit of mask0 for each key it reads; when all seven were read it calls the constructor
 * directly, otherwise it passes the mask to a reflectively found constructor cached in
 * constructorRef. toJson always writes all seven names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerAgencyBriefDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerAgencyBriefDto>() {
  /**
   * A name's position in this list is its case number in fromJson and the bit it clears in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "agent_code", "code",
      "name", "mode", "status", "avatar")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "agentCode")

  @Volatile
  private var constructorRef: Constructor<BrokerAgencyBriefDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BrokerAgencyBriefDto").append(')') }

  override fun fromJson(reader: JsonReader): BrokerAgencyBriefDto {
    // Starts at 0, the same value as the id default, but an absent "id" still leaves its bit set
    // and goes through the mask path.
    var id: Int? = 0
    var agentCode: String? = null
    var code: String? = null
    var name: String? = null
    var mode: String? = null
    var status: String? = null
    var avatar: String? = null
    // The seven low bits track the seven parameters; the upper bits stay set throughout.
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
          // Null is rejected only for id; the string parameters are nullable, so a JSON null is
          // kept as a value that was read.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          agentCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          mode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has bits 0 to 6 cleared. Example: if only "id" and "name" arrive, bits 0 and 3
    // are cleared, giving 0xfffffff6, so the reflective branch runs and the other five properties
    // take their defaults.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BrokerAgencyBriefDto(
        id = id as Int,
        agentCode = agentCode,
        code = code,
        name = name,
        mode = mode,
        status = status,
        avatar = avatar
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<BrokerAgencyBriefDto> =
          this.constructorRef ?:
          BrokerAgencyBriefDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments go in declaration order, then the mask, then null for the parameter typed by
      // Util.DEFAULT_CONSTRUCTOR_MARKER.
      return localConstructor.newInstance(
        id,
        agentCode,
        code,
        name,
        mode,
        status,
        avatar,
        mask0,
        null
      )
    }
  }

  /**
   * Null string properties are passed to the nullable adapter; whether the key then appears
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: BrokerAgencyBriefDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("agent_code")
    nullableStringAdapter.toJson(writer, value_.agentCode)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value_.mode)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
