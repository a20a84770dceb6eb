/*
 * Converts RegionChangeResultDto to and from a JSON object with the keys ok, request_id and
 * status. fromJson reads the keys in any order, clears one mask bit per key found and skips
 * unknown keys. If all three keys appeared, it calls the constructor directly. Otherwise it passes
 * the mask to the cached Kotlin defaults constructor, so missing fields keep their declared
 * defaults. toJson writes the three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegionChangeResultDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegionChangeResultDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "request_id", "status")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "ok")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "request_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "status")

    @Volatile
    private var constructorRef: Constructor<RegionChangeResultDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RegionChangeResultDto)"

    override fun fromJson(reader: JsonReader): RegionChangeResultDto {
        var ok: Boolean? = null
        var request_id: Int? = null
        var status: String? = null
        // Bit n tracks options index n (0 ok, 1 request_id, 2 status); a bit left set marks that
        // key as absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    request_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means bits 0-2 are all clear. For {"ok":true} only bit 0 clears, so mask0 is
        // 0xFFFFFFFE, and request_id and status stay at their null defaults through reflection.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RegionChangeResultDto(
                ok = ok,
                request_id = request_id,
                status = status
            )
        } else {
            // The lookup runs once per adapter and is then reused. The parameter types must match
            // the data class exactly, including the primitive Int for the mask and the marker
            // type.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RegionChangeResultDto> = this.constructorRef ?:
            RegionChangeResultDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                ok,
                request_id,
                status,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegionChangeResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always named, with null values left to the writer's null handling.
        writer.beginObject()
        writer.name("ok")
        nullableBooleanAdapter.toJson(writer, value_.ok)
        writer.name("request_id")
        nullableIntAdapter.toJson(writer, value_.request_id)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
