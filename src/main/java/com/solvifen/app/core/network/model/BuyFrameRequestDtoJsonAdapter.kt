/*
 * Converts BuyFrameRequestDto to and from a JSON object with the keys set_active and
 * target_user_id. fromJson accepts the keys in any order and notes in a bit mask which ones
 * appeared. When both appeared it uses the plain constructor; otherwise it uses a cached synthetic
 * constructor that fills the rest with class defaults. toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [BuyFrameRequestDto].
 */
class BuyFrameRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyFrameRequestDto>() {
    /**
     * Key order fixes what selectName returns: 0 for set_active, 1 for target_user_id, -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("set_active",
            "target_user_id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "set_active")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "target_user_id")

    /**
     * Cached after the first reflective lookup; volatile so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<BuyFrameRequestDto>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BuyFrameRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyFrameRequestDto {
        var setActive: Boolean? = false
        var targetUserId: Int? = null
        // All bits start set; reading set_active clears bit 0 and target_user_id clears bit 1, so
        // a bit still set marks an absent key.
        var _mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is an error here, not a missing key.
                    setActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("set_active",
                            "set_active", reader)
                    _mask = _mask and 0xfffffffe.toInt()
                }
                1 -> {
                    targetUserId = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 has only bits 0 and 1 cleared. For {"set_active": true} the mask ends at -2 and bit 1
        // stays set, so the else branch lets target_user_id take its default.
        return if (_mask == -4) {
            BuyFrameRequestDto(
                    set_active = setActive ?: false,
                    target_user_id = targetUserId
            )
        } else {
            // Fields missing from the JSON fall back to the class defaults via the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                BuyFrameRequestDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                setActive,
                targetUserId,
                _mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BuyFrameRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("set_active")
        booleanAdapter.toJson(writer, value_.set_active)
        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value_.target_user_id)
        writer.endObject()
    }
}
