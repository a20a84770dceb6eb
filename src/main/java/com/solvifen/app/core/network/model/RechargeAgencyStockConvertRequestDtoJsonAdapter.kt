/*
 * Converts between JSON objects and RechargeAgencyStockConvertRequestDto using Moshi. Decoding
 * reads each key into a local and records in a bit mask which defaulted parameters were seen. It
 * then builds the object either directly or through a cached reflective constructor that applies
 * the class defaults for absent keys. Encoding writes all three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyStockConvertRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyStockConvertRequestDto>() {

    /**
     * Selection indexes follow this order, and the when branches in fromJson take 0, 1 and 2 to
     * mean these keys, so a reorder here needs the same reorder there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "amount_cents",
        "note",
        "idempotency_key",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "amount_cents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "note")

    @Volatile
    private var constructorRef:
        Constructor<RechargeAgencyStockConvertRequestDto>? = null

    override fun fromJson(reader: JsonReader): RechargeAgencyStockConvertRequestDto {
        reader.beginObject()

        var amount_cents: Long? = null
        var note: String? = null
        var idempotency_key: String? = null
        // All bits start set. Reading note clears bit 1 and reading idempotency_key clears bit 2,
        // even for an explicit JSON null. amount_cents has no bit because it has no default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for amount_cents throws here, while an absent key only fails after
                // the loop.
                0 -> amount_cents = longAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("amount_cents", "amount_cents", reader)
                1 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    idempotency_key = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so the direct call needs both optional keys;
        // for example, only note present leaves mask -3, which falls through.
        if (mask == 0xFFFFFFF9.toInt()) {
            // All parameters with defaults are present.
            return RechargeAgencyStockConvertRequestDto(
                amount_cents = amount_cents ?: throw Util.missingProperty("amount_cents", "amount_cents", reader),
                note = note,
                idempotency_key = idempotency_key,
            )
        }
        // We have to use the constructor; create it if necessary and cache it.
        val localConstructor = constructorRef ?:
            RechargeAgencyStockConvertRequestDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // The mask tells the constructor which parameters still have their bit set and must take
        // the class default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            amount_cents ?: throw Util.missingProperty("amount_cents", "amount_cents", reader),
            note,
            idempotency_key,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RechargeAgencyStockConvertRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount_cents")
        longAdapter.toJson(writer, value_.amount_cents)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("idempotency_key")
        nullableStringAdapter.toJson(writer, value_.idempotency_key)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RechargeAgencyStockConvertRequestDto)"
}
