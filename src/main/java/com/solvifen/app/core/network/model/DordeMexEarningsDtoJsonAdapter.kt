/*
 * Converts the earnings JSON object to and from DordeMexEarningsDto, handing each of its seven
 * fields to a per-type adapter that Moshi supplies once at construction. fromJson reads each key
 * into a local and clears that field's bit in mask0. If every field was seen, it calls the
 * constructor directly; otherwise it uses the default-aware constructor, found once by reflection
 * and cached in constructorRef. toJson writes the same seven keys back in the same fixed order.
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
 * Moshi adapter for DordeMexEarningsDto; unknown JSON names are skipped, and keys missing from the
 * JSON fall back to the constructor defaults.
 */
public class DordeMexEarningsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexEarningsDto>() {
  /**
   * The index order here is what the when branches in fromJson depend on: selectName returns 0 for
   * agency_id through 6 for running_period. Adding or reordering a name means renumbering the
   * matching branch and its mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("agency_id", "target_system",
      "current_period", "current", "last_period", "last_period_brokers", "running_period")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "agencyId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "targetSystem")

  private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
      moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "currentPeriod")

  /**
   * This adapter and the list adapter below are non-nullable. So fromJson turns a null result for
   * current or last_period_brokers into an unexpectedNull error instead of storing it.
   */
  private val dordeMexEarningsBreakdownDtoAdapter: JsonAdapter<DordeMexEarningsBreakdownDto> =
      moshi.adapter(DordeMexEarningsBreakdownDto::class.java, emptySet(), "current")

  private val nullableDordeMexEarningsLastPeriodDtoAdapter:
      JsonAdapter<DordeMexEarningsLastPeriodDto?> =
      moshi.adapter(DordeMexEarningsLastPeriodDto::class.java, emptySet(), "lastPeriod")

  private val listOfDordeMexEarningsBrokerShareDtoAdapter:
      JsonAdapter<List<DordeMexEarningsBrokerShareDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DordeMexEarningsBrokerShareDto::class.java), emptySet(), "lastPeriodBrokers")

  private val nullableDordeMexRunningPeriodDtoAdapter: JsonAdapter<DordeMexRunningPeriodDto?> =
      moshi.adapter(DordeMexRunningPeriodDto::class.java, emptySet(), "runningPeriod")

  @Volatile
  private var constructorRef: Constructor<DordeMexEarningsDto>? = null

  /**
   * 41 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 19 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DordeMexEarningsDto").append(')') }

  public override fun fromJson(reader: JsonReader): DordeMexEarningsDto {
    // These starting values reach the object only if their key is read. Otherwise the mask bit
    // stays set and the defaults constructor ignores the argument.
    var agencyId: Int? = 0
    var targetSystem: String? = null
    var currentPeriod: DordeMexPeriodDto? = null
    var current: DordeMexEarningsBreakdownDto? = null
    var lastPeriod: DordeMexEarningsLastPeriodDto? = null
    var lastPeriodBrokers: List<DordeMexEarningsBrokerShareDto>? = null
    var runningPeriod: DordeMexRunningPeriodDto? = null
    // Each of the low seven bits stands for the field at the same option index. A set bit means
    // the key was never read, so the constructor default applies.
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
          // A JSON null here throws rather than falling back to the default. The same holds for
          // current and last_period_brokers.
          agencyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyId",
              "agency_id", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // An explicit JSON null still clears bit 1, so a present-but-null target_system yields
          // null rather than the constructor default. The other nullable fields behave the same
          // way.
          targetSystem = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          currentPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          current = dordeMexEarningsBreakdownDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("current", "current", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          lastPeriod = nullableDordeMexEarningsLastPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          lastPeriodBrokers = listOfDordeMexEarningsBrokerShareDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("lastPeriodBrokers", "last_period_brokers", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          runningPeriod = nullableDordeMexRunningPeriodDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits leaves 0xffffff80. For example, JSON with only agency_id and
    // current clears bits 0 and 3, giving 0xfffffff6, so the else branch runs and bits 1, 2, 4, 5
    // and 6 ask for defaults. In this branch the casts cannot meet null, since every key was read
    // and the three non-nullable reads throw on null.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DordeMexEarningsDto(
        agencyId = agencyId as Int,
        targetSystem = targetSystem,
        currentPeriod = currentPeriod,
        current = current as DordeMexEarningsBreakdownDto,
        lastPeriod = lastPeriod,
        lastPeriodBrokers = lastPeriodBrokers as List<DordeMexEarningsBrokerShareDto>,
        runningPeriod = runningPeriod,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes param defaults)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DordeMexEarningsDto> =
          this.constructorRef ?:
          DordeMexEarningsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, DordeMexPeriodDto::class.java, DordeMexEarningsBreakdownDto::class.java,
          DordeMexEarningsLastPeriodDto::class.java, List::class.java,
          DordeMexRunningPeriodDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order matches the lookup above: the seven values, then mask0 so that its set
      // bits pick defaults, then null for the marker parameter.
      return localConstructor.newInstance(
          agencyId,
          targetSystem,
          currentPeriod,
          current,
          lastPeriod,
          lastPeriodBrokers,
          runningPeriod,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven names in option order. With Moshi's default writer, a null value drops its
   * name, so nullable fields may be absent from the output.
   */
  public override fun toJson(writer: JsonWriter, value_: DordeMexEarningsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agency_id")
    intAdapter.toJson(writer, value_.agencyId)
    writer.name("target_system")
    nullableStringAdapter.toJson(writer, value_.targetSystem)
    writer.name("current_period")
    nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.currentPeriod)
    writer.name("current")
    dordeMexEarningsBreakdownDtoAdapter.toJson(writer, value_.current)
    writer.name("last_period")
    nullableDordeMexEarningsLastPeriodDtoAdapter.toJson(writer, value_.lastPeriod)
    writer.name("last_period_brokers")
    listOfDordeMexEarningsBrokerShareDtoAdapter.toJson(writer, value_.lastPeriodBrokers)
    writer.name("running_period")
    nullableDordeMexRunningPeriodDtoAdapter.toJson(writer, value_.runningPeriod)
    writer.endObject()
  }
}
