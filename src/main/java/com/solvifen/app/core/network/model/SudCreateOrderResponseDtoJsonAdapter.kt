/*
 * Converts SudCreateOrderResponseDto to and from JSON with Moshi, using per-field adapters created
 * once from the Moshi instance. fromJson clears one mask bit for each key it reads. It uses the
 * plain constructor only when all three keys appeared. Otherwise it calls a cached reflective
 * constructor that applies the declared defaults to the missing fields. toJson always writes all
 * three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SudCreateOrderResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SudCreateOrderResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "detail", "balance")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "detail")

    private val nullableWalletBalanceDtoAdapter: JsonAdapter<WalletBalanceDto?> = moshi.adapter(WalletBalanceDto::class.java,
        emptySet(), "balance")

    @Volatile
    private var constructorRef: Constructor<SudCreateOrderResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SudCreateOrderResponseDto"})"

    override fun fromJson(reader: JsonReader): SudCreateOrderResponseDto {
        // Starts at false to match the declared default; the local value takes effect only when
        // the ok key was read and bit 0 is cleared.
        var ok: Boolean = false
        var detail: String? = null
        var balance: WalletBalanceDto? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for ok throws instead of falling back to false.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    detail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    balance = nullableWalletBalanceDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 2 gives 0xfffffff8. For example, a body with only ok leaves
        // 0xfffffffe, so detail and balance take their null defaults through the reflective path.
        if (mask0 == 0xfffffff8.toInt()) {
            return SudCreateOrderResponseDto(
                ok = ok,
                detail = detail,
                balance = balance
            )
        }
        // The constructor is cached after the first lookup; the Int carries the mask and the
        // marker selects the defaults-aware constructor.
        val localConstructor: Constructor<SudCreateOrderResponseDto> = this.constructorRef ?:
                SudCreateOrderResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, WalletBalanceDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            ok,
            detail,
            balance,
            mask0,
            null
        )
    }

    /**
     * Null input throws, so callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SudCreateOrderResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.name("balance")
        nullableWalletBalanceDtoAdapter.toJson(writer, value_.balance)
        writer.endObject()
    }
}
