/*
 * Converts between JSON objects and FamilyMemberItemDto with Moshi, using the seventeen snake_case
 * keys listed in options. fromJson walks the object once and stores each recognised value in a
 * local. For every key whose constructor parameter has a default, it also clears a bit in mask. If
 * all those bits end up cleared, it calls the primary constructor directly. Otherwise it calls the
 * Kotlin default-argument constructor, which is found by reflection once and kept in
 * constructorRef. toJson writes the same keys in the same order, and both directions share the
 * per-type adapters obtained from the Moshi instance passed in.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyMemberItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FamilyMemberItemDto>() {
    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this order; inserting or moving a key shifts every later index and the mask bit that branch
     * clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id",
        "nick_name", "head_image", "is_leader", "is_admin", "role", "can_kick", "sex",
        "birthday", "user_level", "receiver_level", "noble_icon", "noble_level",
        "daily_top_rank", "is_app_admin", "weekly_spend_diamonds", "weekly_points")

    /**
     * Shared by every non-null Int key, not just user_id; the name argument only labels this
     * adapter lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "nick_name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "head_image")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "is_leader")

    /**
     * Built from the boxed Integer type so daily_top_rank can be read and written as a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "daily_top_rank")

    /**
     * The capacity 41 is the exact length of "GeneratedJsonAdapter(FamilyMemberItemDto)".
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("FamilyMemberItemDto").append(')')
        }

    override fun fromJson(reader: JsonReader): FamilyMemberItemDto {
        var userId: Int? = null
        var nickName: String? = null
        var headImage: String? = null
        var isLeader: Boolean? = null
        var isAdmin: Boolean? = null
        var roleLevel: String? = null
        var canKick = false
        var sex = 0
        var birthday: String? = null
        var userLevel = 0
        var receiverLevel = 0
        var nobleIcon: String? = null
        var nobleLevel = 0
        var dailyTopRank: Int? = null
        var isAppAdmin = false
        var weeklySpendDiamonds: Int? = null
        var weeklyPoints = 0
        // Starts with every bit set. Each defaulted key that is read clears the bit at its
        // constructor parameter position; for example, role is parameter 5, so it ANDs with -33,
        // which is all bits except 32 (1 shl 5). Bits of keys that never appear stay set.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // user_id, nick_name, is_leader, is_admin and weekly_spend_diamonds clear no
                    // bit and are required: an explicit JSON null fails here with unexpectedNull,
                    // and an absent key fails later with missingProperty.
                    userId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)
                }
                1 -> {
                    nickName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nick_name", "nick_name", reader)
                }
                // head_image has neither a mask bit nor a presence check, so a JSON null and an
                // absent key both leave it null.
                2 -> headImage = this.nullableStringAdapter.fromJson(reader)
                3 -> isLeader = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "is_leader", "is_leader", reader)
                4 -> isAdmin = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_admin",
                    "is_admin", reader)
                5 -> {
                    roleLevel = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "role", "role", reader)
                    mask = mask and -33
                }
                6 -> {
                    canKick = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_kick",
                        "can_kick", reader)
                    mask = mask and -65
                }
                7 -> {
                    sex = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sex", "sex",
                        reader)
                    mask = mask and -129
                }
                8 -> {
                    birthday = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and -257
                }
                9 -> {
                    userLevel = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level",
                        "user_level", reader)
                    mask = mask and -513
                }
                10 -> {
                    receiverLevel = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "receiver_level", "receiver_level", reader)
                    mask = mask and -1025
                }
                11 -> {
                    nobleIcon = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and -2049
                }
                12 -> {
                    nobleLevel = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "noble_level", "noble_level", reader)
                    mask = mask and -4097
                }
                13 -> {
                    dailyTopRank = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and -8193
                }
                14 -> {
                    isAppAdmin = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_app_admin", "is_app_admin", reader)
                    mask = mask and -16385
                }
                // Being required, this branch clears no bit, so bit 15 always stays set in mask.
                15 -> weeklySpendDiamonds = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "weekly_spend_diamonds", "weekly_spend_diamonds", reader)
                16 -> {
                    weeklyPoints = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "weekly_points", "weekly_points", reader)
                    mask = mask and -65537
                }
            }
        }
        reader.endObject()
        // -98273 is the complement of 98272, which is the sum of bits 5 through 14 plus bit 16.
        // Equality therefore means every defaulted key was present, and no reflection is needed.
        if (mask == -98273) {
            var userId2 = userId ?: throw Util.missingProperty("user_id", "user_id", reader)
            // Bit 5 being cleared proves roleLevel was assigned a non-null String, which is why
            // the cast of role cannot fail.
            return FamilyMemberItemDto(user_id = userId2,
                nick_name = nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                head_image = headImage,
                is_leader = isLeader ?: throw Util.missingProperty("is_leader", "is_leader", reader),
                is_admin = isAdmin ?: throw Util.missingProperty("is_admin", "is_admin", reader),
                role = roleLevel as String,
                can_kick = canKick,
                sex = sex,
                birthday = birthday,
                user_level = userLevel,
                receiver_level = receiverLevel,
                noble_icon = nobleIcon,
                noble_level = nobleLevel,
                daily_top_rank = dailyTopRank,
                is_app_admin = isAppAdmin,
                weekly_spend_diamonds = weeklySpendDiamonds ?: throw Util.missingProperty(
                    "weekly_spend_diamonds", "weekly_spend_diamonds", reader
                ),
                weekly_points = weeklyPoints
            )
        }
        // Reached when at least one defaulted key was absent. The lookup must match the
        // default-argument constructor's signature exactly: the seventeen parameter types in
        // order, then an Int bitmask, then the marker type.
        var localConstructor: Constructor<FamilyMemberItemDto>? = this.constructorRef
        if (localConstructor == null) {
            localConstructor = FamilyMemberItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Each set bit in mask makes this constructor use the class's own default for that
        // argument, so the local passed in that slot is not used. Required keys are still checked
        // for presence first, and the trailing null fills the marker slot.
        return localConstructor!!.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
            headImage,
            isLeader ?: throw Util.missingProperty("is_leader", "is_leader", reader),
            isAdmin ?: throw Util.missingProperty("is_admin", "is_admin", reader),
            roleLevel,
            canKick,
            sex,
            birthday,
            userLevel,
            receiverLevel,
            nobleIcon,
            nobleLevel,
            dailyTopRank,
            isAppAdmin,
            weeklySpendDiamonds ?: throw Util.missingProperty("weekly_spend_diamonds",
                "weekly_spend_diamonds", reader),
            weeklyPoints,
            mask,
            null
        )
    }

    /**
     * Writes all seventeen keys in declaration order with the same adapters used for reading, so
     * head_image, birthday, noble_icon and daily_top_rank go through the nullable adapters. A null
     * value_ is rejected, so callers that may pass null need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FamilyMemberItemDto?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("user_id")
            this.intAdapter.toJson(writer, value_.user_id)
            writer.name("nick_name")
            this.stringAdapter.toJson(writer, value_.nick_name)
            writer.name("head_image")
            this.nullableStringAdapter.toJson(writer, value_.head_image)
            writer.name("is_leader")
            this.booleanAdapter.toJson(writer, value_.is_leader)
            writer.name("is_admin")
            this.booleanAdapter.toJson(writer, value_.is_admin)
            writer.name("role")
            this.stringAdapter.toJson(writer, value_.role)
            writer.name("can_kick")
            this.booleanAdapter.toJson(writer, value_.can_kick)
            writer.name("sex")
            this.intAdapter.toJson(writer, value_.sex)
            writer.name("birthday")
            this.nullableStringAdapter.toJson(writer, value_.birthday)
            writer.name("user_level")
            this.intAdapter.toJson(writer, value_.user_level)
            writer.name("receiver_level")
            this.intAdapter.toJson(writer, value_.receiver_level)
            writer.name("noble_icon")
            this.nullableStringAdapter.toJson(writer, value_.noble_icon)
            writer.name("noble_level")
            this.intAdapter.toJson(writer, value_.noble_level)
            writer.name("daily_top_rank")
            this.nullableIntAdapter.toJson(writer, value_.daily_top_rank)
            writer.name("is_app_admin")
            this.booleanAdapter.toJson(writer, value_.is_app_admin)
            writer.name("weekly_spend_diamonds")
            this.intAdapter.toJson(writer, value_.weekly_spend_diamonds)
            writer.name("weekly_points")
            this.intAdapter.toJson(writer, value_.weekly_points)
            writer.endObject()
            return
        }
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    @Volatile
    private var constructorRef: Constructor<FamilyMemberItemDto>? = null
}
