/*
 * Converts LanreRelConfigRequestDto to and from JSON with keys duration_sec and host_team_type.
 * Both fields share one Int adapter. fromJson tracks in a bit mask whether host_team_type was
 * present, so an absent key lets the Kotlin default apply. duration_sec is required, and a JSON
 * null for either key throws.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class LanreRelConfigRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LanreRelConfigRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("duration_sec", "host_team_type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "duration_sec")

  @Volatile
  private var constructorRef: Constructor<LanreRelConfigRequestDto>? = null

  override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("LanreRelConfigRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): LanreRelConfigRequestDto {
    var duration_sec: Int? = null
    var host_team_type: Int? = 0
    // host_team_type is the second constructor parameter, so it owns bit 1 of this mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> duration_sec = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_sec",
            "duration_sec", reader)
        1 -> {
          host_team_type = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("host_team_type", "host_team_type", reader)
          // Clearing bit 1 from -1 gives 0xfffffffd, recording that host_team_type came from the
          // JSON.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"duration_sec":60,"host_team_type":2} ends at 0xfffffffd and uses the plain
    // constructor. {"duration_sec":60} keeps -1 and goes through the default-argument constructor
    // below.
    if (mask0 == 0xfffffffd.toInt()) {
      return LanreRelConfigRequestDto(
          duration_sec = duration_sec ?: throw Util.missingProperty("duration_sec", "duration_sec",
              reader),
          host_team_type = host_team_type as Int
      )
    }
    // The parameters are duration_sec, host_team_type, the mask and the default-constructor
    // marker. The reflective lookup runs only while constructorRef is unset.
    val localConstructor: Constructor<LanreRelConfigRequestDto> = this.constructorRef ?:
        LanreRelConfigRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Because bit 1 is still set, the constructor replaces the passed host_team_type with the
    // declared default 0.
    return localConstructor.newInstance(
        duration_sec ?: throw Util.missingProperty("duration_sec", "duration_sec", reader),
        host_team_type,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: LanreRelConfigRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration_sec")
    intAdapter.toJson(writer, value_.duration_sec)
    writer.name("host_team_type")
    intAdapter.toJson(writer, value_.host_team_type)
    writer.endObject()
  }
}
