package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FendeViaHistoryItemDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FendeViaHistoryItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "order_id", "rule_id", "ticket_cost", "diamonds_gain", "created_at", "ticket_balance_after", "diamonds_balance_after")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "rule_id")

  @Volatile
  private var constructorRef: Constructor<FendeViaHistoryItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(FendeViaHistoryItemDto)"

  override fun fromJson(reader: JsonReader): FendeViaHistoryItemDto {
    // id and orderId start as null so that a missing required id can be detected; the other
    // placeholders are overwritten by defaults when absent.
    var id: Long? = null
    var orderId: String? = null
    var ruleId: Int? = 0
    var ticketCost: Int? = 0
    var diamondsGain: Int? = 0
    var createdAt: Int? = 0
    var ticketBalanceAfter: Int? = 0
    var diamondsBalanceAfter: Int? = 0
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Names are matched by index into options, so the order there must stay in line with these
      // cases and the mask bits.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // id leaves the mask alone since it has no default to fall back on.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          // A JSON null for any field throws, even for fields that have defaults; only absence
          // falls back.
          orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_id",
              "order_id", reader)
          // Each case clears bit n for parameter n, e.g. order_id is parameter 1, giving
          // 0xfffffffd.
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ruleId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rule_id", "rule_id",
              reader)
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          ticketCost = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket_cost",
              "ticket_cost", reader)
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          diamondsGain = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds_gain",
              "diamonds_gain", reader)
          _mask0 = _mask0 and 0xffffffef.toInt()
        }
        5 -> {
          createdAt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
          _mask0 = _mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          ticketBalanceAfter = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket_balance_after",
              "ticket_balance_after", reader)
          _mask0 = _mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          diamondsBalanceAfter = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds_balance_after",
              "diamonds_balance_after", reader)
          _mask0 = _mask0 and 0xffffff7f.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff01 means bits 1 through 7 are all cleared, so every defaulted field was present. Bit
    // 0 is never cleared because id has no default and is checked separately.
    return if (_mask0 == 0xffffff01.toInt()) {
      FendeViaHistoryItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          order_id = orderId as String,
          rule_id = ruleId as Int,
          ticket_cost = ticketCost as Int,
          diamonds_gain = diamondsGain as Int,
          created_at = createdAt as Int,
          ticket_balance_after = ticketBalanceAfter as Int,
          diamonds_balance_after = diamondsBalanceAfter as Int
      )
    } else {
      // Otherwise the synthetic constructor takes the eight values plus the mask and marker; set
      // mask bits pick the declared default for that parameter, so the zeros held for unread
      // fields are ignored.
      val localConstructor: Constructor<FendeViaHistoryItemDto> = this.constructorRef ?:
          FendeViaHistoryItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          orderId,
          ruleId,
          ticketCost,
          diamondsGain,
          createdAt,
          ticketBalanceAfter,
          diamondsBalanceAfter,
          _mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: FendeViaHistoryItemDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("order_id")
    stringAdapter.toJson(writer, value.order_id)
    writer.name("rule_id")
    intAdapter.toJson(writer, value.rule_id)
    writer.name("ticket_cost")
    intAdapter.toJson(writer, value.ticket_cost)
    writer.name("diamonds_gain")
    intAdapter.toJson(writer, value.diamonds_gain)
    writer.name("created_at")
    intAdapter.toJson(writer, value.created_at)
    writer.name("ticket_balance_after")
    intAdapter.toJson(writer, value.ticket_balance_after)
    writer.name("diamonds_balance_after")
    intAdapter.toJson(writer, value.diamonds_balance_after)
    writer.endObject()
  }
}
