/*
 * Converts between JSON and CallPreflightRequestDto, whose callee_user_id is required and whose
 * call_type defaults to "voice". fromJson clears bit 1 of mask0 only when call_type is read. It
 * then calls the constructor directly if call_type was present, or the cached default-argument
 * constructor otherwise. toJson always writes both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallPreflightRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallPreflightRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("callee_user_id", "call_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "callee_user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "call_type")

    @Volatile
    private var constructorRef: Constructor<CallPreflightRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CallPreflightRequestDto)"

    override fun fromJson(reader: JsonReader): CallPreflightRequestDto {
        var calleeUserId: Int? = null
        var callType: String? = null
        // Only bit 1, for call_type, is ever cleared; callee_user_id has no default and no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws unexpectedNull here, while an absent key throws
                // missingProperty only after the object is closed.
                0 -> calleeUserId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("callee_user_id", "callee_user_id", reader)
                1 -> {
                    callType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("call_type", "call_type", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -1 with bit 1 cleared, which holds only if call_type was read. Example:
        // {"callee_user_id":7} keeps mask0 at -1, so the reflective constructor fills call_type
        // with "voice".
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CallPreflightRequestDto(
                callee_user_id = calleeUserId ?: throw
                    Util.missingProperty("callee_user_id", "callee_user_id", reader),
                call_type = callType as String
            )
        } else {
            // The signature is the int id, the String call_type, the int mask and the marker; the
            // lookup happens once and is reused through constructorRef.
            val localConstructor: Constructor<CallPreflightRequestDto> =
                this.constructorRef ?:
                        CallPreflightRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // callType may be null here; the still-set bit 1 makes the constructor use "voice" in
            // its place.
            return localConstructor.newInstance(
                calleeUserId ?: throw Util.missingProperty("callee_user_id", "callee_user_id",
                    reader),
                callType,
                mask0,
                null
            )
        }
    }

    /**
     * Writes call_type even when it equals "voice", so the output always carries both keys.
     */
    override fun toJson(writer: JsonWriter, value: CallPreflightRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callee_user_id")
        intAdapter.toJson(writer, value.callee_user_id)
        writer.name("call_type")
        stringAdapter.toJson(writer, value.call_type)
        writer.endObject()
    }
}
