/*
 * Parses SendCpRequestResponseDto from JSON and records in a bitmask which optional properties
 * appeared, so that Kotlin defaults apply to the missing ones. When every optional key is present,
 * the primary constructor is called directly. Otherwise the synthetic defaults constructor is
 * found once by reflection, cached, and given the mask. toJson writes all six properties in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendCpRequestResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SendCpRequestResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "request_id", "conversation_id", "request_message_id", "card_status")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "error_key")

    /**
     * This one nullable Int adapter serves request_id, conversation_id and request_message_id, and
     * the nullable string adapter likewise serves both error_key and card_status.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "request_id")

    @Volatile
    private var constructorRef: Constructor<SendCpRequestResponseDto>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SendCpRequestResponseDto {
        var ok: Boolean? = null
        var error_key: String? = null
        var request_id: Int? = null
        var conversation_id: Int? = null
        var request_message_id: Int? = null
        var card_status: String? = null
        // All bits start set. Bits 1 to 5 match the optional properties in declaration order and
        // are cleared when their key is read, even if its value is JSON null. Bit 0 is never
        // cleared because ok has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    request_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    conversation_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    request_message_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    card_status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1 to 5 cleared is 0xffffffc1, so this branch runs only when all five
        // optional keys were present.
        if (mask0 == 0xffffffc1.toInt()) {
            return SendCpRequestResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key = error_key,
                request_id = request_id,
                conversation_id = conversation_id,
                request_message_id = request_message_id,
                card_status = card_status
            )
        }
        // Example: {"ok":true,"request_id":7} clears only bit 2, giving 0xfffffffb. The defaults
        // constructor then uses the declared default for each bit that is still set, so error_key
        // and the other fields become null while request_id is 7. The trailing marker argument is
        // passed as null.
        val localConstructor = constructorRef ?: SendCpRequestResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            error_key,
            request_id,
            conversation_id,
            request_message_id,
            card_status,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendCpRequestResponseDto?) {
        // Throws on a null value rather than writing JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("request_id")
        nullableIntAdapter.toJson(writer, value_.request_id)
        writer.name("conversation_id")
        nullableIntAdapter.toJson(writer, value_.conversation_id)
        writer.name("request_message_id")
        nullableIntAdapter.toJson(writer, value_.request_message_id)
        writer.name("card_status")
        nullableStringAdapter.toJson(writer, value_.card_status)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SendCpRequestResponseDto").append(')')
    }
}
