/*
 * Reads and writes GamesProviderConfigFudoResponseDto as a JSON object with two nullable keys,
 * provider and config, using adapters from the given Moshi. fromJson records in a bitmask which
 * keys appeared. It then picks between the primary constructor and a reflectively found
 * default-argument constructor stored in constructorRef. toJson emits both keys in a fixed order.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class GamesProviderConfigFudoResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesProviderConfigFudoResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "config")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "provider")

  private val nullableFudoGameConfigDtoAdapter: JsonAdapter<FudoGameConfigDto?> =
      moshi.adapter(FudoGameConfigDto::class.java, emptySet(), "config")

  @Volatile
  private var constructorRef: Constructor<GamesProviderConfigFudoResponseDto>? = null

  /**
   * 56 is 21 characters for the prefix, 34 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("GamesProviderConfigFudoResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): GamesProviderConfigFudoResponseDto {
    var provider: String? = null
    var config: FudoGameConfigDto? = null
    // Bit 1 marks provider and bit 2 marks config, and a key's bit is cleared once the key is
    // read, whether its value is JSON null or not.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          config = nullableFudoGameConfigDtoAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is consumed with its whole value, so the loop stays aligned on the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both keys appeared. Seeing only config gives -3, which routes to the constructor
    // that fills provider from the class default.
    if (mask0 == -4) {
      return GamesProviderConfigFudoResponseDto(
        provider = provider,
        config = config
      )
    } else {
      val localConstructor: Constructor<GamesProviderConfigFudoResponseDto> =
          this.constructorRef ?:
          GamesProviderConfigFudoResponseDto::class.java.getDeclaredConstructor(String::class.java,
          FudoGameConfigDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          provider,
          config,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesProviderConfigFudoResponseDto?) {
    // Null input is rejected here, and wrapping the adapter with nullSafe() is the way to allow
    // it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("config")
    nullableFudoGameConfigDtoAdapter.toJson(writer, value_.config)
    writer.endObject()
  }
}
