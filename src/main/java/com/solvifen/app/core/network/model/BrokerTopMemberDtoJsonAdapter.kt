/*
 * Converts BrokerTopMemberDto to and from a JSON object with six snake_case keys. fromJson reads
 * user_id and earned_ticket with a non-null int adapter and the four text fields with one nullable
 * string adapter, and it tracks supplied keys in mask0. A complete object goes straight to the
 * primary constructor. Otherwise a cached reflective constructor lets the data class defaults (0
 * for ints, null for strings) fill the gaps. toJson writes all six keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerTopMemberDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BrokerTopMemberDto>() {
    /**
     * Positions 0..5 drive both the when branches and the mask bits 0x1..0x20 in fromJson, so all
     * three must change together.
     */
    private val options =
        JsonReader.Options.of(
            "user_id",
            "user_nick_name",
            "user_avatar",
            "earned_ticket",
            "special_id_code",
            "achieved_target_title",
        )
    /**
     * Serves user_id and earned_ticket. A JSON null for either throws an exception and does not
     * fall back to the default 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "userId")
    /**
     * One instance reads all four optional text fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userNickName")

    @Volatile
    private var constructorRef: Constructor<BrokerTopMemberDto>? = null

    /**
     * Reads one object. A key seen twice keeps its last value, and an unrecognised key is skipped
     * together with its value.
     */
    override fun fromJson(reader: JsonReader): BrokerTopMemberDto {
        reader.beginObject()
        // Each bit is cleared once its property has been read.
        var mask0 = -1
        // The placeholder 0 only avoids passing null into a primitive int parameter of the
        // defaults constructor.
        var userId: Int? = 0
        var userNickName: String? = null
        var userAvatar: String? = null
        var earnedTicket: Int? = 0
        var specialIdCode: String? = null
        var achievedTargetTitle: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    userNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    userAvatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    earnedTicket =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("earnedTicket", "earned_ticket", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    achievedTargetTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All 6 properties were present: use the primary constructor directly.
        if (mask0 == 0xffffffc0.toInt()) {
            return BrokerTopMemberDto(
                userId as Int,
                userNickName,
                userAvatar,
                earnedTicket as Int,
                specialIdCode,
                achievedTargetTitle,
            )
        }
        // Otherwise let the synthetic defaults constructor fill in the missing properties.
        val localConstructor: Constructor<BrokerTopMemberDto> =
            this.constructorRef ?: BrokerTopMemberDto::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Example: {"user_id":7} clears only bit 0x1, so mask0 is 0xfffffffe. Bits 1 to 5 stay
        // set, so the constructor keeps userId 7 and applies the declared defaults: earnedTicket 0
        // and the four strings null. The final null fills the marker argument.
        return localConstructor.newInstance(
            userId,
            userNickName,
            userAvatar,
            earnedTicket,
            specialIdCode,
            achievedTargetTitle,
            mask0,
            null,
        )
    }

    /**
     * Always writes all six keys in options order. A null string goes through
     * nullableStringAdapter, so whether its key appears depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BrokerTopMemberDto?,
    ) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("user_nick_name")
        nullableStringAdapter.toJson(writer, value_.userNickName)
        writer.name("user_avatar")
        nullableStringAdapter.toJson(writer, value_.userAvatar)
        writer.name("earned_ticket")
        intAdapter.toJson(writer, value_.earnedTicket)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("achieved_target_title")
        nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BrokerTopMemberDto)"
}
