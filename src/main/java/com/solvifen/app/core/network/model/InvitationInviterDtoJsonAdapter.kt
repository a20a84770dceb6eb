/*
 * Converts InvitationInviterDto to and from a JSON object with five snake_case keys. fromJson
 * matches each key against options, decodes the value with the adapter for its type and clears
 * that key's bit in mask0. If all five keys were read, it calls the constructor directly.
 * Otherwise it uses the constructor that also takes the mask, which it looks up once and caches in
 * constructorRef, so the class's own defaults fill the missing properties. toJson writes the
 * properties back under the same names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationInviterDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationInviterDto>() {

    /**
     * A name's index here is both its when case in fromJson and its mask bit (index n is bit 1 shl
     * n), so adding or reordering a name means updating the branches, the mask constant and both
     * constructor argument lists together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("inviter_id",
        "inviter_invite_code", "inviter_nick_name", "inviter_head_image", "bind_time")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "inviter_id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "inviter_invite_code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "inviter_nick_name")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "bind_time")

    @Volatile
    private var constructorRef: Constructor<InvitationInviterDto>? = null

    override fun fromJson(reader: JsonReader): InvitationInviterDto {
        var inviterId: Int? = 0
        var inviterInviteCode: Int? = null
        var inviterNickName: String? = null
        var inviterHeadImage: String? = null
        var bindTime: Long? = 0L
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for this non-null property throws a JsonDataException naming the
                    // key and reader path; it does not fall back to a default.
                    inviterId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviter_id",
                        "inviter_id", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    // Nullable properties accept an explicit null and still clear their bit, so a
                    // null in the JSON overrides the declared default.
                    inviterInviteCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    inviterNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    inviterHeadImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    bindTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bind_time",
                        "bind_time", reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, meaning every key was read. For
        // example, JSON with only inviter_id and bind_time leaves mask0 at 0xFFFFFFEE, whose set
        // bits 0x02, 0x04 and 0x08 send the three nullable properties to their defaults on the
        // else path.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            return InvitationInviterDto(
                inviter_id = inviterId as Int,
                inviter_invite_code = inviterInviteCode,
                inviter_nick_name = inviterNickName,
                inviter_head_image = inviterHeadImage,
                bind_time = bindTime as Long
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvitationInviterDto> =
                this.constructorRef ?: InvitationInviterDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter; mask0 tells the
            // constructor which arguments to replace with defaults.
            return localConstructor.newInstance(
                inviterId, inviterInviteCode, inviterNickName, inviterHeadImage, bindTime,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvitationInviterDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("inviter_id")
        intAdapter.toJson(writer, value_.inviter_id)

        writer.name("inviter_invite_code")
        nullableIntAdapter.toJson(writer, value_.inviter_invite_code)

        writer.name("inviter_nick_name")
        nullableStringAdapter.toJson(writer, value_.inviter_nick_name)

        writer.name("inviter_head_image")
        nullableStringAdapter.toJson(writer, value_.inviter_head_image)

        writer.name("bind_time")
        longAdapter.toJson(writer, value_.bind_time)

        writer.endObject()
    }

    /**
     * The capacity 42 is the exact result length: 21 characters of prefix, 20 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("InvitationInviterDto").append(')')
    }
}
