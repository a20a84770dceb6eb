/*
 * Converts RoomLogsResponseDto to and from a JSON object with the keys room_id, items,
 * next_before_id and retention_days, using Moshi adapters created once in the constructor.
 * fromJson reads keys in any order and records in mask0 which defaulted fields appeared. It then
 * calls either the primary constructor or a cached reflective synthetic constructor that fills in
 * defaults. toJson writes all four names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomLogsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoomLogsResponseDto>() {
  /**
   * Cached after the first reflective lookup; volatile so other threads see the stored value,
   * though concurrent first calls may each do the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RoomLogsResponseDto>? = null

  /**
   * selectName returns indexes in this order, and the when branches in fromJson are numbered to
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room_id", "items",
      "next_before_id", "retention_days")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "room_id")

  private val listOfRoomLogItemDtoAdapter:
      JsonAdapter<List<RoomLogItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      RoomLogItemDto::class.java), emptySet(), "items")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "next_before_id")

  public override fun fromJson(reader: JsonReader): RoomLogsResponseDto {
    var room_id: Int? = null
    var items: List<RoomLogItemDto>? = null
    var next_before_id: Long? = null
    // Placeholder only: if the key is absent, bit 3 stays set and the synthetic constructor uses
    // the declared default instead of this 0.
    var retention_days: Int = 0
    // Each cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, while a key that never appears fails only after
        // the loop via missingProperty; a repeated key keeps its last value.
        0 -> room_id = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("room_id", "room_id", reader)
        1 -> items = listOfRoomLogItemDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        2 -> {
          // An explicit null is accepted and still clears bit 2, so it overrides any default with
          // null.
          next_before_id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          retention_days = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("retention_days", "retention_days", reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with 0x4 and 0x8 cleared is -13, reached only when both defaulted keys were read; for
    // example, only retention_days present leaves -9 and takes the reflective path.
    if (mask0 == -13) {
      // All parameters with defaults were present, call the constructor directly.
      return RoomLogsResponseDto(
          room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
          items = items ?: throw Util.missingProperty("items", "items", reader),
          next_before_id = next_before_id,
          retention_days = retention_days,
      )
    }
    // Otherwise go through the synthetic constructor that fills in the defaults.
    val localConstructor: Constructor<RoomLogsResponseDto> = this.constructorRef
        ?: RoomLogsResponseDto::class.java.getDeclaredConstructor(Int::class.java, List::class.java,
            Long::class.javaObjectType, Int::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in mask0 make the synthetic constructor use defaults for those arguments; the final
    // null fills the marker parameter.
    return localConstructor.newInstance(
        room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
        items ?: throw Util.missingProperty("items", "items", reader),
        next_before_id,
        retention_days,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RoomLogsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("items")
    listOfRoomLogItemDtoAdapter.toJson(writer, value_.items)
    writer.name("next_before_id")
    nullableLongAdapter.toJson(writer, value_.next_before_id)
    writer.name("retention_days")
    intAdapter.toJson(writer, value_.retention_days)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RoomLogsResponseDto").append(')') }
}
