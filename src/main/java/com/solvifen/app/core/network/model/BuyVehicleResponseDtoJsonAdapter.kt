/*
 * Converts BuyVehicleResponseDto to and from JSON with Moshi. fromJson reads keys in any order by
 * matching them against a fixed name table and skips unknown keys. It records in a bit mask which
 * of the defaulted parameters appeared. It then builds the DTO either with the normal constructor
 * or, when some defaults are still needed, through a cached synthetic constructor that takes the
 * mask. toJson writes all six properties in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BuyVehicleResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyVehicleResponseDto>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "vehicle_id",
        "price_option_id", "diamonds_balance", "end_time")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")

    /**
     * One nullable Int adapter serves all four Int? properties, both for reading and for writing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "vehicle_id")

    @Volatile
    private var constructorRef: Constructor<BuyVehicleResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BuyVehicleResponseDto)"

    /**
     * A repeated key keeps its last value, because each branch just overwrites its local. A
     * missing ok ends in missingProperty, and a JSON null for ok ends in unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): BuyVehicleResponseDto {
        var ok: Boolean? = null
        var error_key: String? = null
        var vehicle_id: Int? = null
        var price_option_id: Int? = null
        var diamonds_balance: Int? = null
        var end_time: Int? = null
        // A cleared bit marks a parameter that was read and so must not take its default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // ok has no default, so this branch leaves the mask alone and bit 0 stays set.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)
                }
                1 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    // Bit n stands for constructor parameter n. error_key is parameter 1, so
                    // 0xfffffffd clears bit 1 (value 2). The bit is cleared even for a JSON null,
                    // so an explicit null is kept rather than replaced by the default.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    vehicle_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    price_option_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    diamonds_balance = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    end_time = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1 to 5 (2+4+8+16+32 = 62) from -1 gives 0xffffffc1. That means every
        // defaulted parameter was present, so the plain constructor is used without reflection.
        if (mask == 0xffffffc1.toInt()) {
            return BuyVehicleResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key = error_key,
                vehicle_id = vehicle_id,
                price_option_id = price_option_id,
                diamonds_balance = diamonds_balance,
                end_time = end_time,
            )
        }
        // The lookup signature is the six property types followed by the int mask and the marker
        // type.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?: BuyVehicleResponseDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // For a body with only ok and error_key, the mask is 0xfffffffd. Bits 2 to 5 stay set, so
        // vehicle_id, price_option_id, diamonds_balance and end_time take their declared default,
        // null.
        return localConstructor.newInstance(
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            error_key,
            vehicle_id,
            price_option_id,
            diamonds_balance,
            end_time,
            mask,
            null,
        )
    }

    /**
     * Accepts only non-null values; callers that need null handling must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BuyVehicleResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property goes through its adapter, including null ones.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("vehicle_id")
        nullableIntAdapter.toJson(writer, value_.vehicle_id)
        writer.name("price_option_id")
        nullableIntAdapter.toJson(writer, value_.price_option_id)
        writer.name("diamonds_balance")
        nullableIntAdapter.toJson(writer, value_.diamonds_balance)
        writer.name("end_time")
        nullableIntAdapter.toJson(writer, value_.end_time)
        writer.endObject()
    }
}
