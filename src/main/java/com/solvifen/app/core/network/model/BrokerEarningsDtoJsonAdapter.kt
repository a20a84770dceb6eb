/*
 * Converts BrokerEarningsDto to and from a JSON object with Moshi. fromJson accepts keys in any
 * order and matches each one to its index in options. It decodes the value with that property's
 * adapter, which is built once in the constructor, and clears one bit of mask0 for each key it
 * reads. If all eight keys were present, it calls the constructor directly. Otherwise it passes
 * the mask to the Kotlin defaults constructor, which is found by reflection and cached in
 * constructorRef, so absent properties take their declared defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class BrokerEarningsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BrokerEarningsDto>() {
  /**
   * The order of these keys fixes the index that selectName returns, and the bit each key clears:
   * broker_id is index 0 and bit 0x1, and example_target is index 7 and bit 0x80.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("broker_id", "target_system",
      "current_period", "current", "last_period", "running_period", "running_achieved_count",
      "example_target")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "brokerId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "targetSystem")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "currentPeriod")

  private val brokerEarningsBreakdownDtoAdapter: JsonAdapter<BrokerEarningsBreakdownDto> =
      moshi.adapter(BrokerEarningsBreakdownDto::class.java, emptySet(), "current")

  private val nullableBrokerEarningsLastPeriodDtoAdapter: JsonAdapter<BrokerEarningsLastPeriodDto?>
      = moshi.adapter(BrokerEarningsLastPeriodDto::class.java, emptySet(), "lastPeriod")

  private val nullableDordeMexRunningPeriodDtoAdapter: JsonAdapter<DordeMexRunningPeriodDto?> =
      moshi.adapter(DordeMexRunningPeriodDto::class.java, emptySet(), "runningPeriod")

  /**
   * javaObjectType gives a boxed Integer adapter, so running_achieved_count may hold null, unlike
   * broker_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "runningAchievedCount")

  private val nullableDordeMexExampleTargetDtoAdapter:
      JsonAdapter<DordeMexExampleTargetDto?> = moshi.adapter(DordeMexExampleTargetDto::class.java,
      emptySet(), "exampleTarget")

  @Volatile
  private var constructorRef: Constructor<BrokerEarningsDto>? = null

  override fun fromJson(reader: JsonReader): BrokerEarningsDto {
    // Starts at a boxed 0; if broker_id is absent, bit 0x1 stays set and the constructor replaces
    // this value with its own default.
    var brokerId: Int? = 0
    var targetSystem: String? = null
    var currentPeriod: DordeMexPeriodDto? = null
    var current: BrokerEarningsBreakdownDto? = null
    var lastPeriod: BrokerEarningsLastPeriodDto? = null
    var runningPeriod: DordeMexRunningPeriodDto? = null
    var runningAchievedCount: Int? = null
    var exampleTarget: DordeMexExampleTargetDto? = null
    // Starts with all bits set; only the low eight bits are ever cleared, one per key read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for a key that is not in options.
      when (reader.selectName(options)) {
        -1 -> {
          // selectName leaves an unmatched name unconsumed, so it must be skipped before its value
          // is skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is rejected with an error that names both the property and the key,
          // because brokerId is non-nullable.
          brokerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerId",
              "broker_id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          targetSystem = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          currentPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // current is non-nullable too, so an explicit null here fails in the same way.
          current = brokerEarningsBreakdownDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("current", "current", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          lastPeriod = nullableBrokerEarningsLastPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          runningPeriod = nullableDordeMexRunningPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          runningAchievedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          exampleTarget = nullableDordeMexExampleTargetDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means all eight low bits were cleared. For example, a payload that lacks only
    // example_target leaves mask0 at 0xffffff80 and takes the reflective path below. The !! calls
    // cannot fail, because bits 0x1 and 0x8 are cleared only after a non-null value is stored.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BrokerEarningsDto(
          brokerId = brokerId!!,
          targetSystem = targetSystem,
          currentPeriod = currentPeriod,
          current = current!!,
          lastPeriod = lastPeriod,
          runningPeriod = runningPeriod,
          runningAchievedCount = runningAchievedCount,
          exampleTarget = exampleTarget
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<BrokerEarningsDto> =
        this.constructorRef ?: BrokerEarningsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, DordeMexPeriodDto::class.java,
            BrokerEarningsBreakdownDto::class.java, BrokerEarningsLastPeriodDto::class.java,
            DordeMexRunningPeriodDto::class.java, Int::class.javaObjectType,
            DordeMexExampleTargetDto::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the data class order, then mask0 so that each set bit selects that
    // parameter's default, then null for the marker parameter. A missing current is passed as null
    // and then replaced by its default.
    return localConstructor.newInstance(
        brokerId,
        targetSystem,
        currentPeriod,
        current,
        lastPeriod,
        runningPeriod,
        runningAchievedCount,
        exampleTarget,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BrokerEarningsDto?) {
    if (value_ == null) {
      // To write a null value, wrap the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in declaration order, with the same names that fromJson accepts.
    writer.name("broker_id")
    intAdapter.toJson(writer, value_.brokerId)
    writer.name("target_system")
    nullableStringAdapter.toJson(writer, value_.targetSystem)
    writer.name("current_period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.currentPeriod)
    writer.name("current")
    brokerEarningsBreakdownDtoAdapter.toJson(writer, value_.current)
    writer.name("last_period")
    nullableBrokerEarningsLastPeriodDtoAdapter.toJson(writer, value_.lastPeriod)
    writer.name("running_period")
    nullableDordeMexRunningPeriodDtoAdapter.toJson(writer, value_.runningPeriod)
    writer.name("running_achieved_count")
    nullableIntAdapter.toJson(writer, value_.runningAchievedCount)
    writer.name("example_target")
    nullableDordeMexExampleTargetDtoAdapter.toJson(writer, value_.exampleTarget)
    writer.endObject()
  }

  /**
   * 39 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 17 for
   * BrokerEarningsDto, and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BrokerEarningsDto").append(')') }
}
