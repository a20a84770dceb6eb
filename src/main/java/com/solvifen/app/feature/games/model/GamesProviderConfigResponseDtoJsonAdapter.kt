/*
 * Maps GamesProviderConfigResponseDto, a provider string plus a BaishunGameConfigDto, to and from
 * a JSON object, delegating each value to a Moshi-provided adapter. fromJson skips unknown keys
 * and clears one mask bit for each known key it reads. A full mask goes straight to the primary
 * constructor; a partial one goes to a cached default-argument constructor so that the class
 * defaults fill the gaps.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class GamesProviderConfigResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesProviderConfigResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "config")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "provider")

  private val nullableBaishunGameConfigDtoAdapter: JsonAdapter<BaishunGameConfigDto?> =
      moshi.adapter(BaishunGameConfigDto::class.java, emptySet(), "config")

  @Volatile
  private var constructorRef: Constructor<GamesProviderConfigResponseDto>? = null

  /**
   * 52 is 21 characters for the prefix, 30 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("GamesProviderConfigResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): GamesProviderConfigResponseDto {
    var provider: String? = null
    var config: BaishunGameConfigDto? = null
    // Starts with every bit set; bit 1 tracks provider and bit 2 tracks config.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          config = nullableBaishunGameConfigDtoAdapter.fromJson(reader)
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
    // An object with only provider leaves -2 rather than -4, so config takes its class default
    // through the reflective path.
    if (mask0 == -4) {
      return GamesProviderConfigResponseDto(
        provider = provider,
        config = config
      )
    } else {
      // The first call that needs it stores the lookup; concurrent first calls may each perform it
      // before one write wins.
      val localConstructor: Constructor<GamesProviderConfigResponseDto> = this.constructorRef ?:
          GamesProviderConfigResponseDto::class.java.getDeclaredConstructor(String::class.java,
          BaishunGameConfigDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          provider,
          config,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesProviderConfigResponseDto?) {
    // Passing null throws here; nullSafe() is the wrapper for writing nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("config")
    nullableBaishunGameConfigDtoAdapter.toJson(writer, value_.config)
    writer.endObject()
  }
}
