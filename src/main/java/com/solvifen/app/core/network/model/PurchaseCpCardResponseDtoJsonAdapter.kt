/*
 * Moshi adapter for PurchaseCpCardResponseDto that uses a default-mask scheme. ok is the only
 * required key, and each of the four nullable keys clears one bit of mask0 when it is present. If
 * all four keys appear, the primary constructor is called. Otherwise the cached synthetic
 * constructor receives mask0, so missing fields take their null defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurchaseCpCardResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PurchaseCpCardResponseDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "error_key", "user_card_id", "diamonds_balance", "card_status")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "error_key")

    /**
     * Boxed Int adapter shared by user_card_id and diamonds_balance, so both accept JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "user_card_id")

    @Volatile
    private var constructorRef: Constructor<PurchaseCpCardResponseDto>? = null

    override fun fromJson(reader: JsonReader): PurchaseCpCardResponseDto {
        var ok: Boolean? = null
        var error_key: String? = null
        var user_card_id: Int? = null
        var diamonds_balance: Int? = null
        var card_status: String? = null
        // Bits 1 to 4 stand for error_key through card_status. Bit 0 belongs to ok, which has no
        // default, so it is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for ok fails here. A missing ok is reported after endObject by
                    // missingProperty, on either construction path.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                }
                1 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffd equals the inverse of 0x2, so this clears bit 1; the next
                    // branches clear 0x4, 0x8 and 0x10.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    user_card_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    diamonds_balance = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    card_status = nullableStringAdapter.fromJson(reader)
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
        // -1 with bits 1 to 4 (0x1E) cleared is 0xffffffe1. Example: {"ok":true,"error_key":"x"}
        // leaves mask0 at 0xfffffffd, so the reflective branch runs.
        if (mask0 == 0xffffffe1.toInt()) {
            // All parameters with default values are present
            @Suppress("UNCHECKED_CAST")
            return PurchaseCpCardResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key = error_key,
                user_card_id = user_card_id,
                diamonds_balance = diamonds_balance,
                card_status = card_status,
            )
        } else {
            // The types are primitive boolean for ok, then String, two boxed Ints and String, then
            // the int mask and the marker. They must match the data class's parameters in order
            // and type.
            val localConstructor: Constructor<PurchaseCpCardResponseDto> = constructorRef ?:
                PurchaseCpCardResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // Null for an absent nullable field is passed through, and its set mask bit makes the
            // constructor apply the declared default.
            return localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key,
                user_card_id,
                diamonds_balance,
                card_status,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws; callers that need nullable output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PurchaseCpCardResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All five keys are written in declaration order. Null nullable values appear or are
        // dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)

        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value.error_key)

        writer.name("user_card_id")
        nullableIntAdapter.toJson(writer, value.user_card_id)

        writer.name("diamonds_balance")
        nullableIntAdapter.toJson(writer, value.diamonds_balance)

        writer.name("card_status")
        nullableStringAdapter.toJson(writer, value.card_status)

        writer.endObject()
    }

    /**
     * 47 is the exact length of GeneratedJsonAdapter(PurchaseCpCardResponseDto).
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PurchaseCpCardResponseDto").append(')')
    }
}
