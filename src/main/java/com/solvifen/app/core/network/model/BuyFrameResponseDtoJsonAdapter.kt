/*
 * Converts BuyFrameResponseDto to and from JSON. fromJson requires ok and tracks the four optional
 * keys in a bit mask. Unless all four appeared, it builds the object through a cached synthetic
 * constructor that substitutes the class defaults for absent ones. ok is checked in both branches,
 * after the whole object has been consumed. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [BuyFrameResponseDto].
 */
class BuyFrameResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyFrameResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok",
            "error_key", "frame_id", "diamonds_balance", "end_time")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")

    /**
     * Shared by frame_id, diamonds_balance and end_time.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "frame_id")

    @Volatile
    private var constructorRef: Constructor<BuyFrameResponseDto>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BuyFrameResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyFrameResponseDto {
        var ok: Boolean? = null
        var errorKey: String? = null
        var frameId: Int? = null
        var diamondsBalance: Int? = null
        var endTime: Int? = null
        // ok uses no mask bit, so bit 0 stays set; the optional keys clear bits 1 to 4 in option
        // order.
        var _mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for ok fails at once; an absent ok fails only after endObject,
                    // via missingProperty.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                            reader)
                }
                1 -> {
                    // An explicit null clears the bit like a real value, giving the same null the
                    // default would.
                    errorKey = nullableStringAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffffd.toInt()
                }
                2 -> {
                    frameId = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffffb.toInt()
                }
                3 -> {
                    diamondsBalance = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffff7.toInt()
                }
                4 -> {
                    endTime = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 0xffffffef.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 leaves bit 0 set and bits 1 to 4 cleared, meaning all optional keys appeared.
        // For {"ok": true, "frame_id": 5} the mask is 0xfffffffb and bits 1, 3 and 4 stay set, so
        // error_key, diamonds_balance and end_time take their null defaults.
        return if (_mask == 0xffffffe1.toInt()) {
            BuyFrameResponseDto(
                    ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                    error_key = errorKey,
                    frame_id = frameId,
                    diamonds_balance = diamondsBalance,
                    end_time = endTime
            )
        } else {
            // Fields missing from the JSON fall back to the class defaults via the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                BuyFrameResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments follow the declared parameter order, then the mask and a null for the
            // marker parameter.
            localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                errorKey,
                frameId,
                diamondsBalance,
                endTime,
                _mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BuyFrameResponseDto?) {
        if (value_ == null) {
            // A null root value is rejected; wrapping the adapter with nullSafe handles it
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("frame_id")
        nullableIntAdapter.toJson(writer, value_.frame_id)
        writer.name("diamonds_balance")
        nullableIntAdapter.toJson(writer, value_.diamonds_balance)
        writer.name("end_time")
        nullableIntAdapter.toJson(writer, value_.end_time)
        writer.endObject()
    }
}
