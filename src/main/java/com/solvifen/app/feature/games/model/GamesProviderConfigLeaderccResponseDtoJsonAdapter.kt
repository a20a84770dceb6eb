/*
 * Serializes GamesProviderConfigLeaderccResponseDto to a JSON object with provider and config
 * keys, and parses it back. Each value goes through an adapter taken from the given Moshi. While
 * parsing, a bitmask tracks which keys were present; when any key is missing, construction goes
 * through a cached reflective constructor that applies the class defaults.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class GamesProviderConfigLeaderccResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesProviderConfigLeaderccResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "config")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "provider")

  private val nullableLeaderccGameConfigDtoAdapter: JsonAdapter<LeaderccGameConfigDto?> =
      moshi.adapter(LeaderccGameConfigDto::class.java, emptySet(), "config")

  @Volatile
  private var constructorRef: Constructor<GamesProviderConfigLeaderccResponseDto>? = null

  /**
   * Capacity 60 is 21 characters for the prefix, 38 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("GamesProviderConfigLeaderccResponseDto")
      append(')') }

  override fun fromJson(reader: JsonReader): GamesProviderConfigLeaderccResponseDto {
    var provider: String? = null
    var config: LeaderccGameConfigDto? = null
    // -1 sets every bit; provider clears bit 1 and config clears bit 2, so any bits left set name
    // the keys the JSON omitted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          config = nullableLeaderccGameConfigDtoAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an empty object leaves -1, so both fields come from the class defaults through
    // the mask constructor.
    if (mask0 == -4) {
      return GamesProviderConfigLeaderccResponseDto(
        provider = provider,
        config = config
      )
    } else {
      // The parameters are the two fields, the int mask and the marker; the constructor is found
      // once and then reused from constructorRef.
      val localConstructor: Constructor<GamesProviderConfigLeaderccResponseDto> =
          this.constructorRef ?:
          GamesProviderConfigLeaderccResponseDto::class.java.getDeclaredConstructor(String::class.java,
          LeaderccGameConfigDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The final null fills the marker parameter.
      return localConstructor.newInstance(
          provider,
          config,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesProviderConfigLeaderccResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Whether a null field is written out or dropped depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("config")
    nullableLeaderccGameConfigDtoAdapter.toJson(writer, value_.config)
    writer.endObject()
  }
}
