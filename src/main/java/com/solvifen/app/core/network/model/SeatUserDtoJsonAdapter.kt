/*
 * Converts SeatUserDto to and from JSON with Moshi. fromJson matches each key against a fixed name
 * table and reads its value with the adapter for that type. It also records in a bit mask which
 * defaulted properties were present, then calls either the primary constructor or, when some were
 * absent, a reflected defaults constructor cached in constructorRef. toJson writes all thirteen
 * keys in table order. The type adapters are built once from the supplied Moshi instance and
 * reused on every call.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeatUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeatUserDto>() {
    /**
     * Order matters: selectName returns the index into this list, and the when branches in
     * fromJson key on those indices, so reordering or inserting a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name", "head_image", "head_image_webp", "is_mysterious_in_room", "avatar_frame_id", "avatar_frame_img", "vip_name_color", "name_style", "is_host", "is_admin", "is_ban_voice", "is_kick_out")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nick_name")

    /**
     * Shared by head_image_webp, avatar_frame_img and vip_name_color, so a JSON null for those
     * keys reads as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "headImageWebp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "is_mysterious_in_room")

    /**
     * Uses the boxed Int type so avatar_frame_id may hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "avatar_frame_id")

    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> = moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

    @Volatile
    private var constructorRef: Constructor<SeatUserDto>? = null

    override fun fromJson(reader: JsonReader): SeatUserDto {
        // Required values stay null until read, so a missing key can be reported. The Boolean
        // starting values are replaced by the constructor defaults whenever their mask bit is
        // still set.
        var userId: Int? = null
        var nickName: String? = null
        var headImage: String? = null
        var headImageWebp: String? = null
        var isMysteriousInRoom: Boolean? = false
        var avatarFrameId: Int? = null
        var avatarFrameImg: String? = null
        var vipNameColor: String? = null
        var nameStyle: NameStyleDto? = null
        var isHost: Boolean? = false
        var isAdmin: Boolean? = false
        var isBanVoice: Boolean? = false
        var isKickOut: Boolean? = false
        // All bits start set. Bit n stands for the n-th constructor parameter and is cleared when
        // that defaulted property's key is read; for example, head_image_webp is parameter 3 and
        // clears 8.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null required value throws unexpectedNull; an absent key is
                    // caught later by missingProperty.
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                }
                1 -> {
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name", "nick_name", reader)
                }
                // The JSON key head_image fills headImageBaseline, and errors name both the
                // property and the key.
                2 -> headImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headImageBaseline", "head_image", reader)
                3 -> {
                    headImageWebp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    // The non-null flags reject an explicit JSON null rather than falling back to
                    // their default.
                    isMysteriousInRoom = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_mysterious_in_room", "is_mysterious_in_room", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    avatarFrameId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    avatarFrameImg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    vipNameColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    nameStyle = nullableNameStyleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
                9 -> {
                    isHost = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_host", "is_host", reader)
                    mask0 = mask0 and (512.inv())
                }
                10 -> {
                    isAdmin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_admin", "is_admin", reader)
                    mask0 = mask0 and (1024.inv())
                }
                11 -> {
                    isBanVoice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_ban_voice", "is_ban_voice", reader)
                    mask0 = mask0 and (2048.inv())
                }
                12 -> {
                    isKickOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_kick_out", "is_kick_out", reader)
                    mask0 = mask0 and (4096.inv())
                }
                else -> Unit
            }
        }
        reader.endObject()
        // -8185 is -1 with bits 3 through 12 cleared (8+16+…+4096 = 8184), meaning every defaulted
        // key was present. All values are then known, so the primary constructor is called
        // directly. Each !! here refers to a local that a non-null read assigned.
        if (mask0 == -8185) {
            return SeatUserDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                headImageBaseline = headImage ?: throw Util.missingProperty("headImageBaseline", "head_image", reader),
                headImageWebp = headImageWebp,
                is_mysterious_in_room = isMysteriousInRoom!!,
                avatar_frame_id = avatarFrameId,
                avatar_frame_img = avatarFrameImg,
                vip_name_color = vipNameColor,
                name_style = nameStyle,
                is_host = isHost!!,
                is_admin = isAdmin!!,
                is_ban_voice = isBanVoice!!,
                is_kick_out = isKickOut!!,
            )
        }

        // Otherwise the Kotlin-generated defaults constructor is used, which takes the declared
        // parameters followed by an Int mask and a marker. Each bit still set makes it substitute
        // the declared default for that parameter; for example, a missing is_host leaves 512 set
        // and yields false.
        val localConstructor: Constructor<SeatUserDto> = this.constructorRef ?: SeatUserDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            NameStyleDto::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // Required values are checked again here, so a missing user_id, nick_name or head_image
        // throws before construction. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
            headImage ?: throw Util.missingProperty("headImageBaseline", "head_image", reader),
            headImageWebp,
            isMysteriousInRoom,
            avatarFrameId,
            avatarFrameImg,
            vipNameColor,
            nameStyle,
            isHost,
            isAdmin,
            isBanVoice,
            isKickOut,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SeatUserDto?,
    ) {
        // Null values are rejected; callers that need null support wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)

        writer.name("nick_name")
        stringAdapter.toJson(writer, value.nick_name)

        // Writes the stored baseline URL, not the computed head_image getter, so reading the
        // output back restores the same fields.
        writer.name("head_image")
        stringAdapter.toJson(writer, value.headImageBaseline)

        writer.name("head_image_webp")
        nullableStringAdapter.toJson(writer, value.headImageWebp)

        writer.name("is_mysterious_in_room")
        booleanAdapter.toJson(writer, value.is_mysterious_in_room)

        writer.name("avatar_frame_id")
        nullableIntAdapter.toJson(writer, value.avatar_frame_id)

        writer.name("avatar_frame_img")
        nullableStringAdapter.toJson(writer, value.avatar_frame_img)

        writer.name("vip_name_color")
        nullableStringAdapter.toJson(writer, value.vip_name_color)

        writer.name("name_style")
        nullableNameStyleDtoAdapter.toJson(writer, value.name_style)

        writer.name("is_host")
        booleanAdapter.toJson(writer, value.is_host)

        writer.name("is_admin")
        booleanAdapter.toJson(writer, value.is_admin)

        writer.name("is_ban_voice")
        booleanAdapter.toJson(writer, value.is_ban_voice)

        writer.name("is_kick_out")
        booleanAdapter.toJson(writer, value.is_kick_out)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 is the exact length of the appended text.
        return buildString(33) { append("GeneratedJsonAdapter(SeatUserDto)") }
    }
}
