/*
 * Converts room result objects to and from JSON with Moshi, handing each field to a per-type
 * adapter fetched once at construction. Reading walks the object's keys, stores each known value
 * in a local and clears that field's bit in mask0. When all four bits are cleared, the data class
 * is built directly. Otherwise a cached reflective constructor receives the mask, so absent fields
 * take their declared defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// JsonAdapter for com.solvifen.app.core.network.model.DrateToResultDto.
public class DrateToResultDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DrateToResultDto>() {
  /**
   * Key order fixes the index selectName returns, which the when branches below depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room_id", "winner",
      "runners_up", "ended_at")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

  private val nullableDrateToResultUserDtoAdapter: JsonAdapter<DrateToResultUserDto?> =
      moshi.adapter(DrateToResultUserDto::class.java, emptySet(), "winner")

  private val listOfDrateToResultUserDtoAdapter:
      JsonAdapter<List<DrateToResultUserDto>> = moshi.adapter(Types.newParameterizedType(List::
      class.java, DrateToResultUserDto::class.java), emptySet(), "runners_up")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "ended_at")

  /**
   * Cached after the first lookup; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DrateToResultDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DrateToResultDto)"

  override fun fromJson(reader: JsonReader): DrateToResultDto {
    var localRoom_id: Int? = 0
    var localWinner: DrateToResultUserDto? = null
    var localRunners_up: List<DrateToResultUserDto>? = null
    var localEnded_at: Long? = 0L
    // A set bit i means field i was absent; each read clears one bit, and a repeated key just
    // overwrites the local.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws for non-null fields, while a null winner is accepted and
          // still counts as present.
          localRoom_id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("room_id", "room_id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localWinner = nullableDrateToResultUserDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          localRunners_up = listOfDrateToResultUserDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("runners_up", "runners_up", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          localEnded_at = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ended_at", "ended_at", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with only room_id and winner gives 0xfffffffc, not 0xfffffff0, so the
    // constructor path runs with defaults for runners_up and ended_at.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with default values are present.
      @Suppress("UNCHECKED_CAST")
      return DrateToResultDto(
        room_id = localRoom_id as Int,
        winner = localWinner,
        runners_up = localRunners_up as List<DrateToResultUserDto>,
        ended_at = localEnded_at as Long
      )
    } else {
      val localConstructorRef: Constructor<DrateToResultDto> =
          this.constructorRef ?:
          DrateToResultDto::class.java.getDeclaredConstructor(Int::class.java,
          DrateToResultUserDto::class.java, List::class.java, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, so placeholder
      // locals in those slots are ignored; the trailing null fills the marker parameter.
      return localConstructorRef.newInstance(
          localRoom_id,
          localWinner,
          localRunners_up,
          localEnded_at,
          mask0,
          null
      )
    }
  }

  /**
   * Each key is written in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: DrateToResultDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)

    writer.name("winner")
    nullableDrateToResultUserDtoAdapter.toJson(writer, value_.winner)

    writer.name("runners_up")
    listOfDrateToResultUserDtoAdapter.toJson(writer, value_.runners_up)

    writer.name("ended_at")
    longAdapter.toJson(writer, value_.ended_at)

    writer.endObject()
  }
}
