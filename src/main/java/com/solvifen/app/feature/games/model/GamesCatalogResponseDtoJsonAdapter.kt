/*
 * Converts GamesCatalogResponseDto to and from a JSON object with the keys provider, category and
 * items, and hands each value to an adapter obtained from the given Moshi. fromJson accepts the
 * keys in any order and records in a bitmask which of them appeared. If every key appeared, it
 * calls the primary constructor directly; otherwise it calls a default-argument constructor that
 * it looks up once and caches. toJson writes all three keys in a fixed order.
 */
package com.solvifen.app.feature.games.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class GamesCatalogResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GamesCatalogResponseDto>() {
  /**
   * selectName below returns these indexes (0 provider, 1 category, 2 items), or -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("provider", "category", "items")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "provider")

  private val listOfGameCatalogItemDtoAdapter: JsonAdapter<List<GameCatalogItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GameCatalogItemDto::class.java),
      emptySet(), "items")

  @Volatile
  private var constructorRef: Constructor<GamesCatalogResponseDto>? = null

  /**
   * Capacity 45 is the exact result length: 21 characters for the prefix, 23 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GamesCatalogResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): GamesCatalogResponseDto {
    var provider: String? = null
    var category: String? = null
    var items: List<GameCatalogItemDto>? = null
    // Every bit starts set, and reading a key clears that key's bit even when its value is JSON
    // null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          provider = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          // A JSON null for items throws a JsonDataException instead of being stored.
          items = listOfGameCatalogItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three keys clear bits 1, 2 and 4, which leaves -8. Seeing only provider leaves -2, so
    // the else branch runs and the class defaults fill in category and items.
    if (mask0 == -8) {
      return GamesCatalogResponseDto(
        provider = provider,
        category = category,
        items = items!!
      )
    } else {
      // The lookup matches the three fields, the int mask and the marker, and runs only while
      // constructorRef is still empty.
      val localConstructor: Constructor<GamesCatalogResponseDto> = this.constructorRef ?:
          GamesCatalogResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          provider,
          category,
          items,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GamesCatalogResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    nullableStringAdapter.toJson(writer, value_.provider)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("items")
    listOfGameCatalogItemDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
