/*
 * Converts DynamicPostAuthorDto to and from a JSON object with Moshi, mapping 19 snake_case keys
 * onto constructor parameters. fromJson reads keys in any order and matches each one by its index
 * in options. It decodes the value with one of the per-type delegate adapters built at
 * construction, then clears that key's bit in a mask. When every key was seen, it calls the
 * primary constructor directly. Otherwise it looks up Kotlin's synthetic defaults constructor
 * once, caches it in constructorRef, and passes the mask so absent parameters take their defaults;
 * toJson writes all 19 keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicPostAuthorDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DynamicPostAuthorDto>() {

    /**
     * Index order here is the contract with fromJson: position n selects case n and bit n of the
     * mask, so adding or reordering a key means shifting the when branches, the masks and the
     * constructor types together. The keys noble_id, has_active_noble and noble_icon feed the
     * vip_level_id, has_active_vip and vip_icon properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "display_id",
        "nick_name", "head_image", "signature", "user_level", "receiver_level", "is_vip", "is_admin",
        "is_authentication", "noble_id", "has_active_noble", "noble_icon", "noble_level", "vip_name_color",
        "name_style", "daily_top_rank", "sex", "birthday",
    )
    /**
     * The name passed to moshi.adapter only labels the lookup for error messages; each delegate
     * serves every field of its type, e.g. intAdapter also decodes user_level, receiver_level,
     * noble_level and sex.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "user_id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "display_id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nick_name")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "is_vip")
    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
        moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")
    /**
     * Looked up with the boxed Integer type so that this delegate can hand back null for
     * daily_top_rank.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "daily_top_rank")

    /**
     * The 42 is only a StringBuilder capacity hint; the result reads
     * GeneratedJsonAdapter(DynamicPostAuthorDto).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DynamicPostAuthorDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DynamicPostAuthorDto {
        // These starting zeros, falses and nulls reach a constructor only on the reflective path,
        // where a set mask bit makes it ignore the passed value and use the declared default
        // instead.
        var userId = 0
        var displayId: String? = null
        var nickName: String? = null
        var headImage: String? = null
        var signature: String? = null
        var userLevel = 0
        var receiverLevel = 0
        var isVip = false
        var isAdmin = false
        var isAuthentication = false
        var nobleId = 0
        var hasActiveNoble = false
        var nobleIcon: String? = null
        var nobleLevel = 0
        var vipNameColor: String? = null
        var nameStyle: NameStyleDto? = null
        var dailyTopRank: Int? = null
        var sex = 0
        var birthday: String? = null
        // A set bit marks a parameter that was absent and takes its default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed, which is
            // skipped together with its value. A repeated key is decoded again and overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null field throws through Util.unexpectedNull, naming
                    // the Kotlin property and the JSON key, so parsing fails rather than falling
                    // back to a default.
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_id",
                        "user_id",
                        reader
                    )
                    // Each branch clears only its own bit: key index n clears bit n, here bit 0
                    // for user_id.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    displayId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "display_id",
                        "display_id",
                        reader
                    )
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    headImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    signature = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    userLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_level",
                        "user_level",
                        reader
                    )
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    receiverLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "receiver_level",
                        "receiver_level",
                        reader
                    )
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    isVip = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_vip",
                        "is_vip",
                        reader
                    )
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    isAdmin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_admin",
                        "is_admin",
                        reader
                    )
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    isAuthentication = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_authentication",
                        "is_authentication",
                        reader
                    )
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    // The error names the vip_level_id property alongside the noble_id key because
                    // the JSON name differs from the property.
                    nobleId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "vip_level_id",
                        "noble_id",
                        reader
                    )
                    mask = mask and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    hasActiveNoble = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "has_active_vip",
                        "has_active_noble",
                        reader
                    )
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    nobleIcon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    nobleLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "noble_level",
                        "noble_level",
                        reader
                    )
                    mask = mask and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    vipNameColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    nameStyle = nullableNameStyleDtoAdapter.fromJson(reader)
                    mask = mask and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    dailyTopRank = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    sex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sex",
                        "sex",
                        reader
                    )
                    mask = mask and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    birthday = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFBFFFF.toInt()
                }
            }
        }
        reader.endObject()
        // -512 * 1024 is 0xFFF80000, bits 0 through 18 cleared, so this branch is taken only when
        // all 19 keys were read. For example, a payload lacking only birthday leaves bit 18 set,
        // giving mask 0xFFFC0000, and falls through to the reflective constructor.
        if (mask == -512 * 1024) {
            // The displayId cast holds here because bit 1 is cleared only after stringAdapter
            // produced a non-null value.
            return DynamicPostAuthorDto(
                user_id = userId,
                display_id = displayId as String,
                nick_name = nickName,
                head_image = headImage,
                signature = signature,
                user_level = userLevel,
                receiver_level = receiverLevel,
                is_vip = isVip,
                is_admin = isAdmin,
                is_authentication = isAuthentication,
                vip_level_id = nobleId,
                has_active_vip = hasActiveNoble,
                vip_icon = nobleIcon,
                noble_level = nobleLevel,
                vip_name_color = vipNameColor,
                name_style = nameStyle,
                daily_top_rank = dailyTopRank,
                sex = sex,
                birthday = birthday,
            )
        }
        // Kotlin's defaults constructor takes the 19 parameters in declaration order, then an Int
        // bitmask, then a DefaultConstructorMarker. This type list must match that order exactly,
        // with daily_top_rank as the boxed Integer.
        val localConstructor: Constructor<DynamicPostAuthorDto> =
            this.constructorRef ?: DynamicPostAuthorDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                NameStyleDto::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask goes in the bitmask slot, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            userId,
            displayId,
            nickName,
            headImage,
            signature,
            userLevel,
            receiverLevel,
            isVip,
            isAdmin,
            isAuthentication,
            nobleId,
            hasActiveNoble,
            nobleIcon,
            nobleLevel,
            vipNameColor,
            nameStyle,
            dailyTopRank,
            sex,
            birthday,
            mask,
            null
        )
    }

    /**
     * Volatile so that a constructor cached by one thread is seen by others; two first calls
     * racing may each perform the lookup, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<DynamicPostAuthorDto>? = null

    override fun toJson(writer: JsonWriter, value_: DynamicPostAuthorDto?) {
        // Refuses null instead of writing JSON null, so a nullable author has to go through a
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is emitted in options order with the same JSON names fromJson reads, so the
        // output parses back through this adapter. Nullable properties go through the nullable
        // delegates, and whether their nulls appear depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("display_id")
        stringAdapter.toJson(writer, value_.display_id)
        writer.name("nick_name")
        nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("user_level")
        intAdapter.toJson(writer, value_.user_level)
        writer.name("receiver_level")
        intAdapter.toJson(writer, value_.receiver_level)
        writer.name("is_vip")
        booleanAdapter.toJson(writer, value_.is_vip)
        writer.name("is_admin")
        booleanAdapter.toJson(writer, value_.is_admin)
        writer.name("is_authentication")
        booleanAdapter.toJson(writer, value_.is_authentication)
        writer.name("noble_id")
        // vip_level_id is written under noble_id, mirroring the read side.
        intAdapter.toJson(writer, value_.vip_level_id)
        writer.name("has_active_noble")
        booleanAdapter.toJson(writer, value_.has_active_vip)
        writer.name("noble_icon")
        nullableStringAdapter.toJson(writer, value_.vip_icon)
        writer.name("noble_level")
        intAdapter.toJson(writer, value_.noble_level)
        writer.name("vip_name_color")
        nullableStringAdapter.toJson(writer, value_.vip_name_color)
        writer.name("name_style")
        nullableNameStyleDtoAdapter.toJson(writer, value_.name_style)
        writer.name("daily_top_rank")
        nullableIntAdapter.toJson(writer, value_.daily_top_rank)
        writer.name("sex")
        intAdapter.toJson(writer, value_.sex)
        writer.name("birthday")
        nullableStringAdapter.toJson(writer, value_.birthday)
        writer.endObject()
    }
}
