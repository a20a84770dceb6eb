/*
 * Converts DordeMexEarningsBrokerShareDto to and from a JSON object with seven snake_case keys
 * through Moshi. fromJson matches each key by its index in options and reads it through a shared
 * int, nullable-string or long adapter. It also records in a bitmask which keys appeared. When
 * every key appeared it calls the constructor directly. Otherwise it reflects on the
 * defaults-aware constructor, caches it in constructorRef, and passes the mask so absent
 * properties take their declared defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexEarningsBrokerShareDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexEarningsBrokerShareDto>() {
  /**
   * Index order here must match the when branches in fromJson: broker_id is 0 and members_count is
   * 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("broker_id", "name",
      "broker_code", "commission_percent", "achieved_count", "broker_paid_fud_cents",
      "members_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "brokerId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "brokerPaidFudCents")

  @Volatile
  private var constructorRef: Constructor<DordeMexEarningsBrokerShareDto>? = null

  override fun fromJson(reader: JsonReader): DordeMexEarningsBrokerShareDto {
    var brokerId: Int = 0
    var name: String? = null
    var brokerCode: String? = null
    var commissionPercent: Int = 0
    var achievedCount: Int = 0
    var brokerPaidFudCents: Long = 0L
    var membersCount: Int = 0
    // -1 sets every bit; bit n stays set while the property at options index n has not been seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null Int fails here with an error naming both the Kotlin
          // property and the JSON key.
          brokerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerId",
              "broker_id", reader)
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so a present null is kept rather than
          // replaced by the default.
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          brokerCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000004.inv()
        }
        3 -> {
          commissionPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "commissionPercent", "commission_percent", reader)
          mask0 = mask0 and 0x0000008.inv()
        }
        4 -> {
          achievedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("achievedCount",
              "achieved_count", reader)
          mask0 = mask0 and 0x0000010.inv()
        }
        5 -> {
          brokerPaidFudCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "brokerPaidFudCents", "broker_paid_fud_cents", reader)
          mask0 = mask0 and 0x0000020.inv()
        }
        6 -> {
          membersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount",
              "members_count", reader)
          mask0 = mask0 and 0x0000040.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All seven properties present: use the primary constructor directly.
    if (mask0 == 0xffffff80.toInt()) {
      return DordeMexEarningsBrokerShareDto(
        brokerId = brokerId,
        name = name,
        brokerCode = brokerCode,
        commissionPercent = commissionPercent,
        achievedCount = achievedCount,
        brokerPaidFudCents = brokerPaidFudCents,
        membersCount = membersCount,
      )
    } else {
      // Example: if only broker_id and name are present, mask0 is 0xfffffffc, and bits 2-6 tell
      // the constructor to use defaults for brokerCode through membersCount. Its parameters are
      // the seven properties, the Int mask and the marker.
      val localConstructor: Constructor<DordeMexEarningsBrokerShareDto> = this.constructorRef ?:
          DordeMexEarningsBrokerShareDto::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, String::class.java, Int::class.java, Int::class.java, Long::class.java,
          Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The zero placeholders passed for missing properties are ignored in favour of defaults; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          brokerId,
          name,
          brokerCode,
          commissionPercent,
          achievedCount,
          brokerPaidFudCents,
          membersCount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexEarningsBrokerShareDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written in options order; whether null strings appear depends on the
    // writer's null-serialization setting.
    writer.beginObject()
    writer.name("broker_id")
    intAdapter.toJson(writer, value_.brokerId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("broker_code")
    nullableStringAdapter.toJson(writer, value_.brokerCode)
    writer.name("commission_percent")
    intAdapter.toJson(writer, value_.commissionPercent)
    writer.name("achieved_count")
    intAdapter.toJson(writer, value_.achievedCount)
    writer.name("broker_paid_fud_cents")
    longAdapter.toJson(writer, value_.brokerPaidFudCents)
    writer.name("members_count")
    intAdapter.toJson(writer, value_.membersCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("DordeMexEarningsBrokerShareDto").append(')') }
}
