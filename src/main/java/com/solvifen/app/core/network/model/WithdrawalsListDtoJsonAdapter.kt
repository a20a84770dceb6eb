/*
 * Converts the paginated withdrawal list between WithdrawalsListDto and JSON, passing each element
 * of items to the WithdrawalDto adapter that Moshi supplies for List<WithdrawalDto>. fromJson
 * reads keys in any order and tracks in a bit mask which of the four defaulted fields appeared. It
 * then builds the object directly when all four appeared, and otherwise through a reflectively
 * found defaults constructor cached in constructorRef. items is the only required key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawalsListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawalsListDto>() {
  @Volatile
  private var constructorRef: Constructor<WithdrawalsListDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "has_more",
      "next_cursor_ts", "next_cursor_id")

  /**
   * Built from a parameterized List type so that the element type survives erasure and Moshi can
   * resolve an adapter for WithdrawalDto elements.
   */
  private val listOfWithdrawalDtoAdapter: JsonAdapter<List<WithdrawalDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WithdrawalDto::class.java),
      emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "nextCursorTs")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("WithdrawalsListDto").append(')') }

  override fun fromJson(reader: JsonReader): WithdrawalsListDto {
    var items: List<WithdrawalDto>? = null
    // Primitive locals need a starting value; when their key is absent, the mask makes the
    // constructor apply its own default, which WithdrawalsListDto declares as the same 0 and
    // false.
    var total: Int = 0
    var hasMore: Boolean = false
    var nextCursorTs: Long? = null
    var nextCursorId: Long? = null
    // Bit 0 belongs to items, which has no default and is never cleared; bits 1 to 4 are cleared
    // by total, has_more, next_cursor_ts and next_cursor_id in turn.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = listOfWithdrawalDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        1 -> {
          // total and has_more may be omitted, but sending either as JSON null throws here.
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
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
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe1 is -1 with bits 1 to 4 cleared. For example, a response holding only items leaves
    // mask0 at -1, so the reflective path passes 0, false, null and null with all bits set, and
    // the constructor applies its defaults.
    if (mask0 == 0xffffffe1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WithdrawalsListDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        total = total,
        hasMore = hasMore,
        nextCursorTs = nextCursorTs,
        nextCursorId = nextCursorId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WithdrawalsListDto> = this.constructorRef ?:
          WithdrawalsListDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
          Long::class.javaObjectType, Int::class.javaPrimitiveType,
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

  /**
   * Writes the five keys in options order, mirroring the names fromJson reads, and throws on a
   * null value instead of writing one.
   */
  override fun toJson(writer: JsonWriter, value: WithdrawalsListDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfWithdrawalDtoAdapter.toJson(writer, value.items)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.name("next_cursor_ts")
    nullableLongAdapter.toJson(writer, value.nextCursorTs)
    writer.name("next_cursor_id")
    nullableLongAdapter.toJson(writer, value.nextCursorId)
    writer.endObject()
  }
}
