/*
 * Converts JSON objects with the keys ok, status, request_id and error_key to and from
 * FamilyJoinStatusResponseDto using Moshi. fromJson matches each key by its index in options,
 * reads the value with a delegate adapter for its type, and records in mask0 whether error_key
 * appeared. If error_key was read, it calls the constructor directly. Otherwise it builds the
 * object through a constructor that also takes the mask; that constructor is found by reflection
 * once and cached in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyJoinStatusResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyJoinStatusResponseDto>() {
    /**
     * The order of these names fixes the indices 0 to 3 that selectName returns in fromJson, so
     * any reordering must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "status", "request_id",
        "error_key")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "ok")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "request_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")

    @Volatile
    private var constructorRef: Constructor<FamilyJoinStatusResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FamilyJoinStatusResponseDto)"

    override fun fromJson(reader: JsonReader): FamilyJoinStatusResponseDto {
        var ok: Boolean? = null
        var status: String? = null
        var request_id: Int? = null
        var error_key: String? = null
        // All bits start set, and clearing a bit marks that constructor parameter as supplied.
        // Only bit 3 (value 8, for error_key) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for ok or status throws unexpectedNull here, while a
                    // missing key throws missingProperty once the object has been read.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)
                }
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                2 -> {
                    request_id = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    // -9 has every bit set except 8, so this clears bit 3 even when the value read
                    // is null.
                    mask0 = mask0 and -9
                }
            }
        }
        reader.endObject()
        // This equals -9 only when error_key was read. request_id is not tracked in the mask, so a
        // missing request_id is passed as null.
        if (mask0 == -9) {
            return FamilyJoinStatusResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                request_id = request_id,
                error_key = error_key
            )
        } else {
            // The parameters are the four fields, then the int mask, then the marker. If two
            // threads race here, the worst case is that the lookup runs twice.
            val localConstructor: Constructor<FamilyJoinStatusResponseDto>? = this.constructorRef
                    ?: FamilyJoinStatusResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
                        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            return localConstructor!!.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                request_id,
                error_key,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FamilyJoinStatusResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("request_id")
        nullableIntAdapter.toJson(writer, value.request_id)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value.error_key)
        writer.endObject()
    }
}
