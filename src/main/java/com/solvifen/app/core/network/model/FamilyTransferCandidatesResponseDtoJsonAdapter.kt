/*
 * Converts FamilyTransferCandidatesResponseDto to and from a JSON object with the keys family_id,
 * total, page, limit, has_next and items, using Moshi's Int, Boolean and List adapters for the
 * values. fromJson reads keys in any order into locals and records each key it sees by clearing
 * one bit in a mask. It then builds the object either directly or through the Kotlin defaults
 * constructor, which it finds by reflection once and caches. toJson writes all six keys back in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FamilyTransferCandidatesResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FamilyTransferCandidatesResponseDto>() {
  /**
   * The order of these keys fixes the index that selectName returns. The when branches and the
   * mask bits depend on that index: key n clears bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("family_id", "total", "page",
      "limit", "has_next", "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "family_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "has_next")

  private val listOfFamilyTransferCandidateDtoAdapter:
      JsonAdapter<List<FamilyTransferCandidateDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FamilyTransferCandidateDto::class.java), emptySet(), "items")

  /**
   * Holds the cached defaults constructor. It is filled on the first fromJson call that lacks a
   * key, so later calls skip the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FamilyTransferCandidatesResponseDto>? = null

  /**
   * The capacity of 57 is the exact length: 21 characters for the prefix, 35 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("FamilyTransferCandidatesResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): FamilyTransferCandidatesResponseDto {
    var familyId: Int = 0
    var total: Int = 0
    var page: Int = 0
    var limit: Int = 0
    var hasNext: Boolean = false
    var items: List<FamilyTransferCandidateDto>? = null
    // All bits start set, and reading a key clears its bit, so any bit still set after the loop
    // marks a key that was absent.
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
          // An explicit JSON null here, or for any other key, throws instead of falling back to a
          // default; only a missing key gets the default.
          familyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
              "family_id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          hasNext = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
              "has_next", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          items = listOfFamilyTransferCandidateDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has only the low six bits clear, which means every key was present. For example,
    // if only family_id and items arrive, mask0 ends as 0xffffffde and the reflective branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return FamilyTransferCandidatesResponseDto(
        familyId,
        total,
        page,
        limit,
        hasNext,
        items as List<FamilyTransferCandidateDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FamilyTransferCandidatesResponseDto> =
          this.constructorRef ?:
          FamilyTransferCandidatesResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
      }
      // The mask tells the synthetic constructor which arguments to replace with the class
      // defaults, so it discards the 0, false or null placeholders for absent keys. The trailing
      // null fills the marker parameter.
      return localConstructor.newInstance(
        /* p1 = */ familyId,
        /* p2 = */ total,
        /* p3 = */ page,
        /* p4 = */ limit,
        /* p5 = */ hasNext,
        /* p6 = */ items,
        /* p7 = */ mask0,
        /* p8 = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: FamilyTransferCandidatesResponseDto?): Unit {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("family_id")
    intAdapter.toJson(writer, value.family_id)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("page")
    intAdapter.toJson(writer, value.page)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("has_next")
    booleanAdapter.toJson(writer, value.has_next)
    writer.name("items")
    listOfFamilyTransferCandidateDtoAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
