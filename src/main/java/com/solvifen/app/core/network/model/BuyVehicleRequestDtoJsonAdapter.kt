/*
 * Converts BuyVehicleRequestDto to and from JSON. fromJson requires price_option_id and tracks
 * set_active and target_user_id in a bit mask. Unless both appeared, it builds the object through
 * a cached synthetic constructor that supplies their class defaults. toJson writes all three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [BuyVehicleRequestDto].
 */
class BuyVehicleRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyVehicleRequestDto>() {
    /**
     * Indexes 0, 1 and 2 from selectName map to price_option_id, set_active and target_user_id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price_option_id",
            "set_active", "target_user_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "price_option_id")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "set_active")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "target_user_id")

    @Volatile
    private var constructorRef: Constructor<BuyVehicleRequestDto>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BuyVehicleRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): BuyVehicleRequestDto {
        var priceOptionId: Int? = null
        // false is only a placeholder: when set_active is absent, bit 1 stays set and the
        // synthetic constructor uses the class default true instead.
        var setActive: Boolean? = false
        var targetUserId: Int? = null
        // price_option_id has no bit; set_active clears bit 1 and target_user_id bit 2, so bit 0
        // is never cleared.
        var _mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is an error; a missing key is caught after endObject in either
                    // branch.
                    priceOptionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_option_id",
                            "price_option_id", reader)
                }
                1 -> {
                    setActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("set_active",
                            "set_active", reader)
                    _mask = _mask and 0xfffffffd.toInt()
                }
                2 -> {
                    targetUserId = nullableIntAdapter.fromJson(reader)
                    _mask = _mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 leaves bits 1 and 2 cleared. For {"price_option_id": 7} the mask stays -1, so
        // the else branch builds the object with set_active true and target_user_id null.
        return if (_mask == 0xfffffff9.toInt()) {
            BuyVehicleRequestDto(
                    price_option_id = priceOptionId ?: throw Util.missingProperty("price_option_id",
                    "price_option_id", reader),
                    set_active = setActive ?: true,
                    target_user_id = targetUserId
            )
        } else {
            // Fields missing from the JSON fall back to the class defaults via the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                BuyVehicleRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The mask tells the constructor which arguments to replace with defaults; the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                priceOptionId ?: throw Util.missingProperty("price_option_id", "price_option_id",
                    reader),
                setActive,
                targetUserId,
                _mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BuyVehicleRequestDto?) {
        // Requires a non-null value; nullSafe wraps the adapter for nullable use.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price_option_id")
        intAdapter.toJson(writer, value_.price_option_id)
        writer.name("set_active")
        booleanAdapter.toJson(writer, value_.set_active)
        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value_.target_user_id)
        writer.endObject()
    }
}
