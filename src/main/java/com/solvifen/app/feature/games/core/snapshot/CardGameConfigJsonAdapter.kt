/*
 * Converts CardGameConfig to and from JSON with the keys variant and mode, both read through one
 * nullable string adapter. fromJson tracks seen keys in a bitmask. It uses the plain constructor
 * when both keys appear and the cached Kotlin defaults constructor otherwise. toJson writes both
 * keys.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class CardGameConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("variant", "mode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "variant")

  @Volatile
  private var constructorRef: Constructor<CardGameConfig>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CardGameConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): CardGameConfig {
    var variant: String? = null
    var mode: String? = null
    // Bit 1 marks variant and bit 2 marks mode; a bit left set means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          variant = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          mode = nullableStringAdapter.fromJson(reader)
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
    // -4 means both keys were read, even if their values were JSON null, which are passed on as
    // explicit nulls.
    if (mask0 == -4) {
      return CardGameConfig(
        variant = variant,
        mode = mode
      )
    }
    // Example: {"mode":"x"} gives mask0 = -2, so variant takes its default null through this
    // constructor.
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor: Constructor<CardGameConfig> = this.constructorRef ?:
        CardGameConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        variant,
        mode,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CardGameConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("variant")
    nullableStringAdapter.toJson(writer, value_.variant)
    writer.name("mode")
    nullableStringAdapter.toJson(writer, value_.mode)
    writer.endObject()
  }
}
