/*
 * Reads and writes ProfileRelationUserDto as a JSON object through Moshi, matching 21 snake_case
 * keys by their index in options. fromJson stores each key's value in a local, rejects JSON null
 * on non-null fields, and clears one bit of mask0 for each defaulted parameter it sees. If every
 * defaulted key was present, it calls the primary constructor directly. Otherwise it calls the
 * Kotlin synthetic default constructor through reflection, caches it in constructorRef, and passes
 * mask0 so that absent parameters take their declared defaults. toJson writes the same keys in the
 * same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to look up delegate adapters, and is not kept as a
 * property.
 */
class ProfileRelationUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProfileRelationUserDto>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson must keep
     * the same order; inserting or reordering a key shifts every branch after it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_id", "nick_name", "head_image", "user_level", "receiver_level", "is_vip", "is_admin", "sex", "birthday", "noble_icon", "noble_level", "vip_name_color", "name_style", "id_style", "daily_top_rank", "display_id", "special_id_code", "last_visited_at", "is_new_visit", "requested_at", "is_new_request")

    /**
     * Shared by every non-null Int key (user_id, user_level, receiver_level, sex, noble_level);
     * each call site turns a null result into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "nick_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "head_image")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "is_vip")

    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> = moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

    private val nullableIdStyleDtoAdapter: JsonAdapter<IdStyleDto?> = moshi.adapter(IdStyleDto::class.java, emptySet(), "id_style")

    /**
     * Boxed Int type so that daily_top_rank can hold null, which the primitive intAdapter cannot.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "daily_top_rank")

    @Volatile
    private var constructorRef: Constructor<ProfileRelationUserDto>? = null

    /**
     * Unknown keys are skipped and a repeated key overwrites the earlier value. A missing required
     * key (user_id, nick_name, user_level, receiver_level, is_vip, is_admin) throws from Util only
     * after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): ProfileRelationUserDto {
        var user_id: Int? = null
        var nick_name: String? = null
        var head_image: String? = null
        var user_level: Int? = null
        var receiver_level: Int? = null
        var is_vip: Boolean? = null
        var is_admin: Boolean? = null
        // Starts at 0 rather than null because the reflective path passes it into a primitive int
        // slot, and Constructor.newInstance cannot unbox null. noble_level, is_new_visit and
        // is_new_request start non-null for the same reason. When the key is absent, its bit stays
        // set and the synthetic constructor uses the declared default instead of this value.
        var sex: Int? = 0
        var birthday: String? = null
        var noble_icon: String? = null
        var noble_level: Int? = 0
        var vip_name_color: String? = null
        var name_style: NameStyleDto? = null
        var id_style: IdStyleDto? = null
        var daily_top_rank: Int? = null
        var display_id: String? = null
        var special_id_code: String? = null
        var last_visited_at: String? = null
        var is_new_visit: Boolean? = false
        var requested_at: String? = null
        var is_new_request: Boolean? = false
        // Bit n stands for constructor parameter n, and a set bit means "use the default". Only
        // parameters 7 to 20 have defaults, so bits 0 to 6 are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                }
                1 -> {
                    nick_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name", "nick_name", reader)
                }
                2 -> {
                    // head_image has no default, so it clears no mask bit; an absent key and an
                    // explicit null both pass null.
                    head_image = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    user_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level", "user_level", reader)
                }
                4 -> {
                    receiver_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level", "receiver_level", reader)
                }
                5 -> {
                    is_vip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_vip", "is_vip", reader)
                }
                6 -> {
                    is_admin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_admin", "is_admin", reader)
                }
                7 -> {
                    // sex is non-null with default 0; JSON null is rejected
                    sex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sex", "sex", reader)
                    // 0x80 is bit 7, the position of sex among the constructor parameters. The
                    // later branches clear successive bits, up to 0x100000 for is_new_request at
                    // position 20.
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    birthday = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    noble_icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    // noble_level is non-null with default 0; JSON null is rejected
                    noble_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noble_level", "noble_level", reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    vip_name_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    name_style = nullableNameStyleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    id_style = nullableIdStyleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    daily_top_rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    display_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    special_id_code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    last_visited_at = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    // is_new_visit is non-null with default false; JSON null is rejected
                    is_new_visit = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_new_visit", "is_new_visit", reader)
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    requested_at = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    // is_new_request is non-null with default false; JSON null is rejected
                    is_new_request = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_new_request", "is_new_request", reader)
                    mask0 = mask0 and 0x00100000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After selectName returns -1 the name is still unread, so skipName consumes
                    // it and skipValue discards the whole value, including nested objects or
                    // arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 7 to 20 together are 0x1FFF80 (2097024), so -1 with all of them cleared is
        // -2097025. Equality means every defaulted key was present and the ordinary constructor
        // can be called. The !! below cannot fail, because those branches already reject null.
        if (mask0 == -2097025) {
            // All parameters with default values are present
            @Suppress("UNCHECKED_CAST")
            return ProfileRelationUserDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                head_image = head_image,
                user_level = user_level ?: throw Util.missingProperty("user_level", "user_level", reader),
                receiver_level = receiver_level ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
                is_vip = is_vip ?: throw Util.missingProperty("is_vip", "is_vip", reader),
                is_admin = is_admin ?: throw Util.missingProperty("is_admin", "is_admin", reader),
                sex = sex!!,
                birthday = birthday,
                vip_icon = noble_icon,
                noble_level = noble_level!!,
                vip_name_color = vip_name_color,
                name_style = name_style,
                id_style = id_style,
                daily_top_rank = daily_top_rank,
                display_id = display_id,
                special_id_code = special_id_code,
                last_visited_at = last_visited_at,
                is_new_visit = is_new_visit!!,
                requested_at = requested_at,
                is_new_request = is_new_request!!,
            )
        } else {
            // The types must match the synthetic constructor exactly: the 21 declared parameter
            // types in order, then int for the mask, then the marker class. Example: JSON with
            // only the six required keys leaves mask0 at -1, so this path runs and parameters 7 to
            // 20 all take their defaults.
            val localConstructor: Constructor<ProfileRelationUserDto> = this.constructorRef ?:
                ProfileRelationUserDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, NameStyleDto::class.java, IdStyleDto::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Arguments follow constructor order, then mask0 and a null for the marker slot;
            // values whose bit is still set are ignored by the constructor.
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                head_image,
                user_level ?: throw Util.missingProperty("user_level", "user_level", reader),
                receiver_level ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
                is_vip ?: throw Util.missingProperty("is_vip", "is_vip", reader),
                is_admin ?: throw Util.missingProperty("is_admin", "is_admin", reader),
                sex,
                birthday,
                noble_icon,
                noble_level,
                vip_name_color,
                name_style,
                id_style,
                daily_top_rank,
                display_id,
                special_id_code,
                last_visited_at,
                is_new_visit,
                requested_at,
                is_new_request,
                mask0,
                null,
            )
        }
    }

    /**
     * Throws instead of writing null, so callers that need nullable output must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ProfileRelationUserDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written every time, in the order of options. Whether null values
        // actually appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)

        writer.name("nick_name")
        stringAdapter.toJson(writer, value.nick_name)

        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value.head_image)

        writer.name("user_level")
        intAdapter.toJson(writer, value.user_level)

        writer.name("receiver_level")
        intAdapter.toJson(writer, value.receiver_level)

        writer.name("is_vip")
        booleanAdapter.toJson(writer, value.is_vip)

        writer.name("is_admin")
        booleanAdapter.toJson(writer, value.is_admin)

        writer.name("sex")
        intAdapter.toJson(writer, value.sex)

        writer.name("birthday")
        nullableStringAdapter.toJson(writer, value.birthday)

        // Writes the vip_icon property under the key noble_icon, mirroring fromJson so that a
        // round trip keeps the value.
        writer.name("noble_icon")
        nullableStringAdapter.toJson(writer, value.vip_icon)

        writer.name("noble_level")
        intAdapter.toJson(writer, value.noble_level)

        writer.name("vip_name_color")
        nullableStringAdapter.toJson(writer, value.vip_name_color)

        writer.name("name_style")
        nullableNameStyleDtoAdapter.toJson(writer, value.name_style)

        writer.name("id_style")
        nullableIdStyleDtoAdapter.toJson(writer, value.id_style)

        writer.name("daily_top_rank")
        nullableIntAdapter.toJson(writer, value.daily_top_rank)

        writer.name("display_id")
        nullableStringAdapter.toJson(writer, value.display_id)

        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value.special_id_code)

        writer.name("last_visited_at")
        nullableStringAdapter.toJson(writer, value.last_visited_at)

        writer.name("is_new_visit")
        booleanAdapter.toJson(writer, value.is_new_visit)

        writer.name("requested_at")
        nullableStringAdapter.toJson(writer, value.requested_at)

        writer.name("is_new_request")
        booleanAdapter.toJson(writer, value.is_new_request)

        writer.endObject()
    }

    /**
     * 44 is the exact length of GeneratedJsonAdapter(ProfileRelationUserDto), so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProfileRelationUserDto").append(')')
    }
}
