/*
 * Converts DordeMexJoinRequestItemDto to and from a JSON object keyed in snake_case, reusing one
 * adapter per value type across fields. fromJson reads keys in any order, skips unknown ones, and
 * marks in a bit mask which defaulted fields it saw; id and user_id have no bit and must appear.
 * If every defaulted field was seen it calls the constructor directly; otherwise it passes the
 * mask to the synthetic defaults constructor, which is looked up by reflection once and cached.
 * toJson writes all eight keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexJoinRequestItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexJoinRequestItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "agency_id",
        "user_id",
        "user_nick_name",
        "user_avatar",
        "status",
        "created_at",
        "special_id_code",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Accepts JSON null and passes it through, unlike stringAdapter, whose null result for status
     * is turned into an error below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userNickName")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "createdAt")

    @Volatile
    private var constructorRef: Constructor<DordeMexJoinRequestItemDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexJoinRequestItemDto {
        var id: Int? = null
        // agencyId and createdAt start at zero, not null, because they go to primitive parameters
        // in the reflective call; when their keys are absent their bits stay set, so the
        // constructor replaces these zeros with the defaults.
        var agencyId: Int? = 0
        var userId: Int? = null
        var userNickName: String? = null
        var userAvatar: String? = null
        var status: String? = null
        var createdAt: Long? = 0L
        var specialIdCode: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // No mask bit is cleared for id or user_id: they have no default, so after the
                // loop they are checked for absence with missingProperty instead.
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    agencyId = intAdapter.fromJson(reader)
                    if (agencyId == null) {
                        throw Util.unexpectedNull("agencyId", "agency_id", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    userId = intAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }
                }
                3 -> {
                    userNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    userAvatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    createdAt = longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff05 is -1 with bits 1, 3, 4, 5, 6 and 7 cleared (2+8+16+32+64+128 = 250), so
        // every defaulted field was read; bits 0 and 2 belong to id and userId and are never
        // cleared. For input with only id, user_id and status, mask0 is 0xffffffdf, and the
        // reflective path supplies agencyId, createdAt and the three nullable strings from their
        // defaults.
        if (mask0 == 0xffffff05.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DordeMexJoinRequestItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                agencyId = agencyId!!,
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userNickName = userNickName,
                userAvatar = userAvatar,
                status = status!!,
                createdAt = createdAt!!,
                specialIdCode = specialIdCode,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?: DordeMexJoinRequestItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // An absent id or user_id throws before the constructor runs; the trailing null is
            // passed for the DEFAULT_CONSTRUCTOR_MARKER parameter.
            return localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                agencyId,
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userNickName,
                userAvatar,
                status,
                createdAt,
                specialIdCode,
                mask0,
                null
            )
        }
    }

    /**
     * A null nullable string still goes through nullableStringAdapter, and whether its key appears
     * as null or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: DordeMexJoinRequestItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("agency_id")
        intAdapter.toJson(writer, value.agencyId)

        writer.name("user_id")
        intAdapter.toJson(writer, value.userId)

        writer.name("user_nick_name")
        nullableStringAdapter.toJson(writer, value.userNickName)

        writer.name("user_avatar")
        nullableStringAdapter.toJson(writer, value.userAvatar)

        writer.name("status")
        stringAdapter.toJson(writer, value.status)

        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)

        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value.specialIdCode)

        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DordeMexJoinRequestItemDto").append(')')
    }
}
