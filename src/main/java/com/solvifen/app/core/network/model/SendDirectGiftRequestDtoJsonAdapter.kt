/*
 * Converts SendDirectGiftRequestDto to and from JSON with a mask scheme: bit 1 marks quantity as
 * read and bit 2 marks idempotency_key. Any bit left set makes the synthetic constructor supply
 * that property's Kotlin default. gift_id has no default and must appear.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendDirectGiftRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SendDirectGiftRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gift_id", "quantity", "idempotency_key")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "gift_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "idempotency_key")

    @Volatile
    private var constructorRef: Constructor<SendDirectGiftRequestDto>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SendDirectGiftRequestDto {
        var gift_id: Int? = null
        // 0 is only a placeholder. If quantity is absent, its mask bit stays set and the
        // constructor replaces the 0 with the default 1.
        var quantity: Int? = 0
        var idempotency_key: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gift_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift_id", "gift_id", reader)
                1 -> {
                    // A JSON null quantity throws instead of falling back to the default.
                    quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    idempotency_key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were present.
        if (mask0 == 0xfffffff9.toInt()) {
            // quantity!! cannot fail here, because bit 1 is cleared only after a non-null value
            // has been assigned.
            return SendDirectGiftRequestDto(
                gift_id = gift_id ?: throw Util.missingProperty("gift_id", "gift_id", reader),
                quantity = quantity!!,
                idempotency_key = idempotency_key
            )
        }
        // Example: {"gift_id":5} leaves the mask at -1, so this path builds gift_id 5, quantity 1
        // and idempotency_key null. A missing gift_id throws missingProperty while the arguments
        // are evaluated.
        val localConstructor = constructorRef ?: SendDirectGiftRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
            gift_id ?: throw Util.missingProperty("gift_id", "gift_id", reader),
            quantity,
            idempotency_key,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendDirectGiftRequestDto?) {
        // Writes all three keys, including quantity even when it equals its default.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("gift_id")
        intAdapter.toJson(writer, value_.gift_id)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("idempotency_key")
        nullableStringAdapter.toJson(writer, value_.idempotency_key)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SendDirectGiftRequestDto").append(')')
    }
}
