/*
 * Reads and writes SeatRequestsRejectAllDto as a JSON object with the keys ok, pending_count and
 * rejected. fromJson records each key it reads in a bit mask. When all three keys are present it
 * calls the plain constructor. Otherwise it calls the Kotlin default-argument constructor, looked
 * up once by reflection and cached in constructorRef, so absent keys get the class defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeatRequestsRejectAllDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeatRequestsRejectAllDto>() {
    /**
     * The order must match the 0, 1 and 2 branches of fromJson, since selectName returns an index
     * into this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "pending_count",
        "rejected")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "ok")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pending_count")

    @Volatile
    private var constructorRef: Constructor<SeatRequestsRejectAllDto>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SeatRequestsRejectAllDto").append(')') }

    override fun fromJson(reader: JsonReader): SeatRequestsRejectAllDto {
        // These are placeholders for the reflective call; an absent key leaves its mask bit set,
        // so the constructor uses the default instead.
        var ok: Boolean? = false
        var pending_count: Int? = 0
        var rejected: Int? = 0
        // Bits 0 to 2 are cleared as ok, pending_count and rejected are read; a JSON null for any
        // of them throws.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok",
                            "ok", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    pending_count = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pending_count", "pending_count", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    rejected = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rejected", "rejected", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with the low three bits cleared is -8; reading only ok leaves -2 and takes the
        // reflective path.
        if (mask0 == -8) {
            @Suppress("UNCHECKED_CAST")
            return SeatRequestsRejectAllDto(
                ok = ok as Boolean,
                pending_count = pending_count as Int,
                rejected = rejected as Int,
            )
        } else {
            val localConstructor: Constructor<SeatRequestsRejectAllDto> =
                this.constructorRef ?: SeatRequestsRejectAllDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                ok,
                pending_count,
                rejected,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SeatRequestsRejectAllDto?) {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("pending_count")
        intAdapter.toJson(writer, value_.pending_count)
        writer.name("rejected")
        intAdapter.toJson(writer, value_.rejected)
        writer.endObject()
    }
}
