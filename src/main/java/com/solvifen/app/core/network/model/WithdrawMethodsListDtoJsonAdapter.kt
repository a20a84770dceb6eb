/*
 * Converts between WithdrawMethodsListDto and a JSON object with "items" and "total" keys. The
 * list goes through a List<WithdrawMethodDto> adapter from the Moshi instance, and the count goes
 * through its Int adapter. fromJson gathers both values in any key order and builds the DTO only
 * after the object closes. toJson writes items, then total.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WithdrawMethodsListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WithdrawMethodsListDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

  private val listOfWithdrawMethodDtoAdapter: JsonAdapter<List<WithdrawMethodDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WithdrawMethodDto::class.java),
      emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WithdrawMethodsListDto").append(')')
  }

  override fun fromJson(reader: JsonReader): WithdrawMethodsListDto {
    var items: List<WithdrawMethodDto>? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key throws at once instead of being stored; if a key repeats, the
        // later value overwrites the earlier one.
        0 -> items = listOfWithdrawMethodDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        1 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so missingProperty throws here; for example
    // {"items": []} fails on total.
    return WithdrawMethodsListDto(
        items = items ?: throw Util.missingProperty("items", "items", reader),
        total = total ?: throw Util.missingProperty("total", "total", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WithdrawMethodsListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfWithdrawMethodDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
