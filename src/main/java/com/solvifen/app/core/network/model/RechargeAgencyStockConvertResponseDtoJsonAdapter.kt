/*
 * Converts between JSON objects and RechargeAgencyStockConvertResponseDto using Moshi. fromJson
 * reads each of the eight keys into a local, clears one mask bit per key seen, and rejects an
 * explicit null for any of them. If every key arrived, it calls the constructor directly.
 * Otherwise it passes the mask to a cached reflective constructor so that absent fields get the
 * data class defaults. toJson always writes all eight keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyStockConvertResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyStockConvertResponseDto>() {

    /**
     * The index of each name here is both its branch number in fromJson and the mask bit it
     * clears; for example, replayed is index 7 and bit 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok",
        "reference",
        "amount_cents",
        "diamonds",
        "diamonds_per_usd",
        "fud_available_after_cents",
        "diamond_available_after",
        "replayed",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "reference")

    /**
     * Shared by all five Long fields, just as booleanAdapter serves both ok and replayed.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "amount_cents")

    /**
     * Holds the reflective constructor after its first lookup so that later partial bodies reuse
     * it.
     */
    @Volatile
    private var constructorRef:
        Constructor<RechargeAgencyStockConvertResponseDto>? = null

    override fun fromJson(reader: JsonReader): RechargeAgencyStockConvertResponseDto {
        // These starting values are only placeholders. When a key is absent, its bit stays set and
        // the constructor path uses the class default instead, so a missing ok ends up true, not
        // false.
        var ok: Boolean? = false
        var reference: String? = null
        var amount_cents: Long? = 0L
        var diamonds: Long? = 0L
        var diamonds_per_usd: Long? = 0L
        var fud_available_after_cents: Long? = 0L
        var diamond_available_after: Long? = 0L
        var replayed: Boolean? = false
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // No field is nullable, so a JSON null throws here rather than falling back to
                    // the default.
                    ok = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("ok", "ok", reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    reference = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("reference", "reference", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    amount_cents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("amount_cents", "amount_cents", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    diamonds = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("diamonds", "diamonds", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    diamonds_per_usd = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("diamonds_per_usd", "diamonds_per_usd", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    fud_available_after_cents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fud_available_after_cents", "fud_available_after_cents", reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    diamond_available_after = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("diamond_available_after", "diamond_available_after", reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    replayed = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("replayed", "replayed", reader)
                    mask = mask and (1 shl 7).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A key outside options has both its name and its value consumed so the loop
                    // can move on to the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF00 is -1 with bits 0 through 7 cleared, so this direct path needs all eight
        // keys. For example, a body with only ok and reference leaves mask 0xFFFFFFFC and goes to
        // the constructor. On this path reference is non-null, because bit 1 is cleared only after
        // a non-null read.
        if (mask == 0xFFFFFF00.toInt()) {
            // All parameters with defaults are present.
            return RechargeAgencyStockConvertResponseDto(
                ok = ok!!,
                reference = reference as String,
                amount_cents = amount_cents!!,
                diamonds = diamonds!!,
                diamonds_per_usd = diamonds_per_usd!!,
                fud_available_after_cents = fud_available_after_cents!!,
                diamond_available_after = diamond_available_after!!,
                replayed = replayed!!,
            )
        }
        // We have to use the constructor; create it if necessary and cache it.
        val localConstructor = constructorRef ?:
            RechargeAgencyStockConvertResponseDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // A missing reference is passed as null and replaced by the default empty string, because
        // its mask bit is still set.
        return localConstructor.newInstance(
            ok,
            reference,
            amount_cents,
            diamonds,
            diamonds_per_usd,
            fud_available_after_cents,
            diamond_available_after,
            replayed,
            mask,
            null,
        )
    }

    /**
     * Keys are written in the same order as options, with no per-field null handling since none is
     * nullable; only a null DTO throws.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeAgencyStockConvertResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("reference")
        stringAdapter.toJson(writer, value_.reference)
        writer.name("amount_cents")
        longAdapter.toJson(writer, value_.amount_cents)
        writer.name("diamonds")
        longAdapter.toJson(writer, value_.diamonds)
        writer.name("diamonds_per_usd")
        longAdapter.toJson(writer, value_.diamonds_per_usd)
        writer.name("fud_available_after_cents")
        longAdapter.toJson(writer, value_.fud_available_after_cents)
        writer.name("diamond_available_after")
        longAdapter.toJson(writer, value_.diamond_available_after)
        writer.name("replayed")
        booleanAdapter.toJson(writer, value_.replayed)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RechargeAgencyStockConvertResponseDto)"
}
