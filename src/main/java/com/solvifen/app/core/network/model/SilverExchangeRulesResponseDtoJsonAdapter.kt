/*
 * Reads and writes SilverExchangeRulesResponseDto with Moshi, and hands the elements to the list
 * adapter Moshi resolves for List<SilverExchangeRuleItemDto>. fromJson records in a one-bit mask
 * whether items appeared. It uses the plain constructor when items was present, and otherwise the
 * cached reflective default-argument constructor, so a missing items key yields the declared empty
 * list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SilverExchangeRulesResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SilverExchangeRulesResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  /**
   * It is built once per adapter from a parameterized List type, so each element is parsed by
   * whatever adapter this Moshi resolves for SilverExchangeRuleItemDto.
   */
  private val listOfSilverExchangeRuleItemDtoAdapter:
      JsonAdapter<List<SilverExchangeRuleItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SilverExchangeRuleItemDto::class.java), emptySet(), "items")

  @Volatile
  private var constructorRef: Constructor<SilverExchangeRulesResponseDto>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SilverExchangeRulesResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): SilverExchangeRulesResponseDto {
    var mask1 = -1
    var items: List<SilverExchangeRuleItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for items throws instead of becoming an empty list.
          items =
              listOfSilverExchangeRuleItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
              "items", reader)
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of 0xfffffffe means bit 0 was cleared and items was read. The cast only drops
    // nullability, because the branch above assigned a non-null list.
    if (mask1 == 0xfffffffe.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SilverExchangeRulesResponseDto(
        items = items as List<SilverExchangeRuleItemDto>,
      )
    }
    val localConstructor: Constructor<SilverExchangeRulesResponseDto> =
        this.constructorRef ?: SilverExchangeRulesResponseDto::class.java.getDeclaredConstructor(
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Here items is still null and the mask is still -1, so bit 0 tells the constructor to
    // substitute emptyList().
    return localConstructor.newInstance(
      items,
      mask1,
      /* DefaultConstructorMarker */ null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: SilverExchangeRulesResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfSilverExchangeRuleItemDtoAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
