/*
 * Converts DeleteC2CMessageResponseDto to and from a JSON object with Moshi, using one delegate
 * adapter per field type, each built once in the constructor. fromJson reads keys in any order
 * into nullable locals and records in a bitmask whether "message" appeared. It then picks one of
 * two constructor calls. toJson writes every field in a fixed order and refuses a null DTO.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteC2CMessageResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteC2CMessageResponseDto>() {

    /**
     * selectName returns indexes 0 to 4 in this list's order, and these must line up with the
     * branches of the when in fromJson. A name that is not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "scope", "peer_user_id", "message_id", "message")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "scope")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "peer_user_id")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "message_id")

    private val nullableC2CMessageItemDtoAdapter: JsonAdapter<C2CMessageItemDto?> =
        moshi.adapter(C2CMessageItemDto::class.java, emptySet(), "message")

    /**
     * The capacity 49 is the exact length of the result: 21 characters for the prefix, 27 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DeleteC2CMessageResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DeleteC2CMessageResponseDto {
        var ok: Boolean? = null
        var scope: String? = null
        var peerUserId: Int? = null
        var messageId: Long? = null
        var message: C2CMessageItemDto? = null
        // Bit 4 is cleared once "message" has been read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required field that arrives as JSON null throws at once. A key that never
                // appears is caught only after the loop, by missingProperty.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
                2 -> peerUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id", "peer_user_id", reader)
                3 -> messageId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_id", "message_id", reader)
                4 -> {
                    // JSON null is accepted here, and it is kept as null instead of being replaced
                    // by the constructor default.
                    message = nullableC2CMessageItemDtoAdapter.fromJson(reader)
                    // -1 with bit 4 (value 16) cleared is -17, so mask only ever holds -1 or -17.
                    mask = -17
                }
                -1 -> {
                    // An unknown key is dropped together with its whole value, so extra fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -17) {
            return DeleteC2CMessageResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
                peer_user_id = peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
                message_id = messageId ?: throw Util.missingProperty("message_id", "message_id", reader),
                message = message
            )
        }
        // "message" was absent, so the constructor's default applies
        return DeleteC2CMessageResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
            peer_user_id = peerUserId ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
            message_id = messageId ?: throw Util.missingProperty("message_id", "message_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteC2CMessageResponseDto?) {
        if (value_ == null) {
            // A null DTO is refused here; wrapping the adapter with nullSafe makes it emit JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.name("peer_user_id")
        intAdapter.toJson(writer, value_.peer_user_id)
        writer.name("message_id")
        longAdapter.toJson(writer, value_.message_id)
        writer.name("message")
        // message goes through the nullable adapter, so a null item is written as a null value
        // rather than rejected.
        nullableC2CMessageItemDtoAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
