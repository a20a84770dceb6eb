/*
 * Converts FamilyTransferCandidateDto to and from JSON, passing each field to a per-type adapter
 * fetched from Moshi when the adapter is built. fromJson accepts keys in any order and records in
 * a bit mask which defaulted fields it saw. If it saw all of them, it calls the primary
 * constructor; otherwise it calls Kotlin's default-argument constructor through reflection and
 * caches that constructor. toJson writes all ten fields back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyTransferCandidateDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FamilyTransferCandidateDto>() {
    /**
     * selectName reports these keys as indexes 0 to 9, and the when branches in fromJson depend on
     * that order, so adding or moving a key means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name", "head_image",
            "display_id", "is_admin", "role", "user_level", "receiver_level", "weekly_points",
            "joined_at")

    /**
     * The last argument only names the field in error messages; this adapter and stringAdapter are
     * reused for the other Int and non-null String fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nick_name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "head_image")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "is_admin")

    @Volatile
    private var constructorRef: Constructor<FamilyTransferCandidateDto>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("FamilyTransferCandidateDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): FamilyTransferCandidateDto {
        var user_id: Int? = null
        var nick_name: String? = null
        var head_image: String? = null
        var display_id: String? = null
        var is_admin: Boolean? = false
        var role: String? = null
        var user_level: Int? = 0
        var receiver_level: Int? = 0
        var weekly_points: Int? = 0
        var joined_at: Int? = 0
        // Starts with every bit set, and reading a defaulted field clears its bit, from nick_name
        // at bit 1 to joined_at at bit 9; bit 0 belongs to user_id, which has no default and is
        // never cleared. A bit still set tells the synthetic constructor to use that parameter's
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws unexpectedNull, while an absent key is reported
                    // later through missingProperty; a repeated key overwrites the earlier value.
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                            "user_id", reader)
                }
                1 -> {
                    nick_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name",
                            "nick_name", reader)
                    // Clears bit 1, so -1 and 0xfffffffd gives 0xfffffffd; an explicit null here
                    // throws rather than falling back to the empty default.
                    mask = mask and (0xfffffffd).toInt()
                }
                2 -> {
                    // Null is accepted and the bit is still cleared, so an explicit null is passed
                    // through as read.
                    head_image = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xfffffffb).toInt()
                }
                3 -> {
                    display_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display_id",
                            "display_id", reader)
                    mask = mask and (0xfffffff7).toInt()
                }
                4 -> {
                    is_admin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_admin",
                            "is_admin", reader)
                    mask = mask and (0xffffffef).toInt()
                }
                5 -> {
                    role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
                            reader)
                    mask = mask and (0xffffffdf).toInt()
                }
                6 -> {
                    user_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level",
                            "user_level", reader)
                    mask = mask and (0xffffffbf).toInt()
                }
                7 -> {
                    receiver_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level",
                            "receiver_level", reader)
                    mask = mask and (0xffffff7f).toInt()
                }
                8 -> {
                    weekly_points = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekly_points",
                            "weekly_points", reader)
                    mask = mask and (0xfffffeff).toInt()
                }
                9 -> {
                    joined_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("joined_at",
                            "joined_at", reader)
                    mask = mask and (0xfffffdff).toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc01 is -1 with bits 1 to 9 cleared, which happens only when all nine defaulted
        // keys appeared. For example, an object with just user_id and nick_name leaves the mask at
        // 0xfffffffd, so the reflective branch runs.
        if (mask == 0xfffffc01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FamilyTransferCandidateDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nick_name!!,
                head_image = head_image,
                display_id = display_id!!,
                is_admin = is_admin!!,
                role = role!!,
                user_level = user_level!!,
                receiver_level = receiver_level!!,
                weekly_points = weekly_points!!,
                joined_at = joined_at!!
            )
        } else {
            // Reflectively invoke the synthetic defaults' constructor, using a cached reference
            var localConstructor = constructorRef
            // The types match the ten constructor parameters, followed by the int mask and the
            // marker type that Kotlin appends to default-argument constructors.
            if (localConstructor == null) {
                localConstructor = FamilyTransferCandidateDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // For each parameter whose mask bit is still set, the constructor ignores the local
            // passed here (null or the initial placeholder) and uses the declared default.
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name,
                head_image,
                display_id,
                is_admin,
                role,
                user_level,
                receiver_level,
                weekly_points,
                joined_at,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every key, defaults included; a null object throws because nullSafe, not this
     * adapter, handles null.
     */
    override fun toJson(writer: JsonWriter, value_: FamilyTransferCandidateDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("display_id")
        stringAdapter.toJson(writer, value_.display_id)
        writer.name("is_admin")
        booleanAdapter.toJson(writer, value_.is_admin)
        writer.name("role")
        stringAdapter.toJson(writer, value_.role)
        writer.name("user_level")
        intAdapter.toJson(writer, value_.user_level)
        writer.name("receiver_level")
        intAdapter.toJson(writer, value_.receiver_level)
        writer.name("weekly_points")
        intAdapter.toJson(writer, value_.weekly_points)
        writer.name("joined_at")
        intAdapter.toJson(writer, value_.joined_at)
        writer.endObject()
    }
}
