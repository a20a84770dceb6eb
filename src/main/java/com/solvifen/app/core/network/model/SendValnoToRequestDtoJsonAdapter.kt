/*
 * Reads and writes SendValnoToRequestDto with Moshi using three keys. fromJson collects values
 * into locals and records in mask0 whether idempotency_key appeared. It then calls either the
 * ordinary constructor or the cached reflective defaults constructor. toJson writes the three keys
 * in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for SendValnoToRequestDto. Required Int fields reject both a missing key and a
 * JSON null. Only idempotency_key may be absent.
 */
class SendValnoToRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SendValnoToRequestDto>() {
  /**
   * selectName returns 0, 1 or 2 in this order, which drives the when branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("diamonds_amount", "receiver_limit", "idempotency_key")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "diamonds_amount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "idempotency_key")

  @Volatile
  private var constructorRef: Constructor<SendValnoToRequestDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SendValnoToRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): SendValnoToRequestDto {
    var diamondsAmount: Int? = null
    var receiverLimit: Int? = null
    var idempotencyKey: String? = null
    // Only bit 2 (value 4) matters, since idempotency_key is the only defaulted parameter; that
    // bit stays set until the key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

        0 -> diamondsAmount = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("diamonds_amount", "diamonds_amount", reader)

        1 -> receiverLimit = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("receiver_limit", "receiver_limit", reader)

        2 -> {
          idempotencyKey = nullableStringAdapter.fromJson(reader)
          // Clearing the bit even for a JSON null makes an explicit null bypass the default.
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFB is -5; a match means idempotency_key was read. For example,
    // {"diamonds_amount":10,"receiver_limit":3} leaves mask0 at -1 and takes the reflective
    // branch.
    if (mask0 == 0xFFFFFFFB.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly
      return SendValnoToRequestDto(
          diamonds_amount = diamondsAmount ?: throw Util.missingProperty("diamonds_amount",
              "diamonds_amount", reader),
          receiver_limit = receiverLimit ?: throw Util.missingProperty("receiver_limit",
              "receiver_limit", reader),
          idempotency_key = idempotencyKey)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SendValnoToRequestDto> =
        this.constructorRef ?:
          SendValnoToRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the synthetic constructor's order: the three properties, the mask,
      // then null for the marker. Missing required keys are detected only here, after endObject.
      return localConstructor.newInstance(
          diamondsAmount ?: throw Util.missingProperty("diamonds_amount", "diamonds_amount",
              reader),
          receiverLimit ?: throw Util.missingProperty("receiver_limit", "receiver_limit",
              reader),
          idempotencyKey,
          mask0,
          null)
    }
  }

  /**
   * When serializeNulls is off, a null idempotency_key is dropped from the output.
   */
  override fun toJson(writer: JsonWriter, value: SendValnoToRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("diamonds_amount")
    intAdapter.toJson(writer, value.diamonds_amount)
    writer.name("receiver_limit")
    intAdapter.toJson(writer, value.receiver_limit)
    writer.name("idempotency_key")
    nullableStringAdapter.toJson(writer, value.idempotency_key)
    writer.endObject()
  }
}
