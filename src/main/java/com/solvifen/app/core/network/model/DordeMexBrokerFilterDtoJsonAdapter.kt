/*
 * Reads and writes DordeMexBrokerFilterDto as a JSON object with snake_case keys. fromJson matches
 * each key against options by index and decodes Int and nullable String values with adapters
 * obtained from the given Moshi. It records in a bit mask which keys appeared. When every key was
 * present it calls the constructor directly; otherwise it uses a cached reflective constructor so
 * the data class defaults fill the missing ones. toJson emits all four keys in the same fixed
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class DordeMexBrokerFilterDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexBrokerFilterDto>() {
  /**
   * Order matters: selectName returns the index of the matched key in this list, and the when
   * branches in fromJson rely on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("broker_id", "name",
      "broker_code", "members_count")

  /**
   * Shared by both Int properties, broker_id and members_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "brokerId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokerFilterDto)"

  @Volatile
  private var constructorRef: Constructor<DordeMexBrokerFilterDto>? = null

  override fun fromJson(reader: JsonReader): DordeMexBrokerFilterDto {
    var brokerId: Int = 0
    var name: String? = null
    var brokerCode: String? = null
    var membersCount: Int = 0
    // All bits start set, and each key read clears its own bit (0x1 broker_id, 0x2 name, 0x4
    // broker_code, 0x8 members_count), so a bit still set marks a missing key.
    var _mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // broker_id
          brokerId = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("brokerId", "broker_id", reader)
          _mask = _mask and 0x1.inv()
        }
        1 -> {
          // name
          name = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x2.inv()
        }
        2 -> {
          // broker_code
          brokerCode = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 0x4.inv()
        }
        3 -> {
          // members_count
          membersCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("membersCount", "members_count", reader)
          _mask = _mask and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all four low bits were cleared, meaning every key appeared, so no defaults
    // are needed.
    if (_mask == 0xfffffff0.toInt()) {
      return DordeMexBrokerFilterDto(
        brokerId = brokerId,
        name = name,
        brokerCode = brokerCode,
        membersCount = membersCount,
      )
    }
    // Example: a payload with only broker_id and name leaves _mask at 0xfffffff3, so this path
    // runs and the constructor applies defaults for the 0x4 and 0x8 properties.
    val localConstructor: Constructor<DordeMexBrokerFilterDto> =
        this.constructorRef ?:
        DordeMexBrokerFilterDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask goes into the extra Int parameter, and null fills the marker parameter.
    return localConstructor.newInstance(
      brokerId,
      name,
      brokerCode,
      membersCount,
      _mask,
      null,
    )
  }

  /**
   * Writes every property in the same key order as options, passing null strings on to
   * nullableStringAdapter; a null DTO is rejected rather than written.
   */
  override fun toJson(writer: JsonWriter, value_: DordeMexBrokerFilterDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("broker_id")
    intAdapter.toJson(writer, value_.brokerId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("broker_code")
    nullableStringAdapter.toJson(writer, value_.brokerCode)
    writer.name("members_count")
    intAdapter.toJson(writer, value_.membersCount)
    writer.endObject()
  }
}
