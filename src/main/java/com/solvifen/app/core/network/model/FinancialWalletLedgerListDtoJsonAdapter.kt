/*
 * Converts FinancialWalletLedgerListDto to and from a JSON object with Moshi, using field adapters
 * built once from the supplied Moshi. Reading fills local variables and tracks in a bit mask which
 * defaultable keys arrived. If all of them did, the constructor is called directly; otherwise a
 * cached reflective constructor fills in the Kotlin defaults. Writing emits all five keys in a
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
import java.lang.reflect.ParameterizedType

public class FinancialWalletLedgerListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FinancialWalletLedgerListDto>() {
  /**
   * The position of each name is the index selectName returns, so reordering this list means
   * reordering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "has_more",
      "next_cursor_ts", "next_cursor_id")

  private val listOfFinancialWalletLedgerItemDtoAdapter:
      JsonAdapter<List<FinancialWalletLedgerItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FinancialWalletLedgerItemDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "total")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasMore")

  /**
   * Both cursor fields share this adapter, as each is an optional integer that may be JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "nextCursorTs")

  /**
   * Looked up on the first read that lacks a defaultable key and reused after that; volatile so
   * other threads see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<FinancialWalletLedgerListDto>? = null

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("FinancialWalletLedgerListDto").append(')')
  }
  
  public override fun fromJson(reader: JsonReader): FinancialWalletLedgerListDto {
    var items: List<FinancialWalletLedgerItemDto>? = null
    var total: Int? = null
    var hasMore: Boolean? = false
    var nextCursorTs: Int? = null
    var nextCursorId: Int? = null
    // Bits 2, 3 and 4 stand for has_more and the two cursors, in constructor order; a bit still
    // set tells the defaults constructor to use that default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails at once, while a missing key fails only after the object ends.
          items = listOfFinancialWalletLedgerItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
        }
        2 -> {
          hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
              "has_more", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null still clears the bit, so it is passed on as a read value.
          nextCursorTs = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          nextCursorId = nullableIntAdapter.fromJson(reader)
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
    // 0xffffffe3 is -1 with bits 2 to 4 cleared. A body with only items, total and has_more leaves
    // 0xfffffffb, so the reflective path supplies the cursor defaults.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FinancialWalletLedgerListDto(
          items = items ?: throw Util.missingProperty("items", "items", reader),
          total = total ?: throw Util.missingProperty("total", "total", reader),
          hasMore = hasMore!!,
          nextCursorTs = nextCursorTs,
          nextCursorId = nextCursorId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          FinancialWalletLedgerListDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing arguments are the mask and a null marker, which match the defaults
      // constructor's signature.
      return localConstructor.newInstance(
          items ?: throw Util.missingProperty("items", "items", reader),
          total ?: throw Util.missingProperty("total", "total", reader),
          hasMore,
          nextCursorTs,
          nextCursorId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FinancialWalletLedgerListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null cursors still go to the writer, so whether their keys appear depends on its null
    // handling.
    writer.beginObject()
    writer.name("items")
    listOfFinancialWalletLedgerItemDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value_.hasMore)
    writer.name("next_cursor_ts")
    nullableIntAdapter.toJson(writer, value_.nextCursorTs)
    writer.name("next_cursor_id")
    nullableIntAdapter.toJson(writer, value_.nextCursorId)
    writer.endObject()
  }
}
