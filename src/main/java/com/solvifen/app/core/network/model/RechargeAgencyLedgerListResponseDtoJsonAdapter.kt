/*
 * Converts between JSON objects and RechargeAgencyLedgerListResponseDto, passing the items array
 * to a Moshi list adapter for RechargeAgencyLedgerItemDto. fromJson reads the five keys in any
 * order and requires items. A bit mask tracks which of the four defaulted fields appeared; when
 * any is absent, a cached reflective defaults constructor lets the data class supply 0, false or
 * null. toJson writes all five keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RechargeAgencyLedgerListResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeAgencyLedgerListResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "has_more",
      "next_cursor_ts", "next_cursor_id")

  /**
   * Built with Types.newParameterizedType so that Moshi resolves an adapter for
   * List<RechargeAgencyLedgerItemDto> rather than for a raw list. An empty array yields an empty
   * list, while an explicit null is rejected below.
   */
  private val listOfRechargeAgencyLedgerItemDtoAdapter:
      JsonAdapter<List<RechargeAgencyLedgerItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RechargeAgencyLedgerItemDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "total")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "has_more")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "next_cursor_ts")

  @Volatile
  private var constructorRef: Constructor<RechargeAgencyLedgerListResponseDto>? = null

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyLedgerListResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): RechargeAgencyLedgerListResponseDto {
    var items: List<RechargeAgencyLedgerItemDto>? = null
    // On the reflective path, a field that was never read keeps its mask bit set, so these
    // placeholders are ignored in favour of the declared defaults.
    var total: Int? = 0
    var hasMore: Boolean? = false
    var nextCursorTs: Long? = null
    var nextCursorId: Long? = null
    // Bits 1 to 4 map to total, has_more, next_cursor_ts and next_cursor_id. Bit 0, for items, is
    // never cleared because items has no default.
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
          items = listOfRechargeAgencyLedgerItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_more",
              "has_more", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          nextCursorTs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nextCursorId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared, so the direct constructor runs only when all four
    // defaulted keys were present. The !! on total and hasMore cannot throw, because both locals
    // start non-null and are only ever given non-null values.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xffffffe1.toInt()) {
      return RechargeAgencyLedgerListResponseDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        total = total!!,
        has_more = hasMore!!,
        next_cursor_ts = nextCursorTs,
        next_cursor_id = nextCursorId,
      )
    } else {
      // Example: {"items":[],"has_more":true} clears only bit 2, giving 0xfffffffb. Bit 1 stays
      // set, so the placeholder 0 passed for total is replaced by the default. The lookup takes
      // the five fields, the int mask and the marker, and the result is cached in constructorRef.
      val localConstructor: Constructor<RechargeAgencyLedgerListResponseDto> =
          this.constructorRef ?:
          RechargeAgencyLedgerListResponseDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          items ?: throw Util.missingProperty("items", "items", reader),
          total,
          hasMore,
          nextCursorTs,
          nextCursorId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RechargeAgencyLedgerListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Cursor fields are handed to the nullable adapter even when they are null, so whether a
    // null-valued key appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("items")
    listOfRechargeAgencyLedgerItemDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value_.has_more)
    writer.name("next_cursor_ts")
    nullableLongAdapter.toJson(writer, value_.next_cursor_ts)
    writer.name("next_cursor_id")
    nullableLongAdapter.toJson(writer, value_.next_cursor_id)
    writer.endObject()
  }
}
