/*
 * Converts agency search items between JSON objects and RechargeAgencyAgencySearchItemDto.
 * fromJson matches each key against options and reads its value into a local with the adapter for
 * its type. It records in mask0 whether level and avatar appeared. After endObject it builds the
 * DTO directly when both appeared, or otherwise through a reflectively found constructor that
 * fills in defaults for the absent ones. toJson writes all seven fields back in a fixed order,
 * using the same value adapters, which are obtained from the supplied Moshi once at construction.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyAgencySearchItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyAgencySearchItemDto>() {
    /**
     * Key order here fixes the index selectName returns, so the when branches in fromJson must
     * follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name",
        "owner_user_id", "status", "level", "avatar")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Serves code, name and status alike; the null check after each read is what rejects a JSON
     * null for them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "code")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "owner_user_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatar")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyAgencySearchItemDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"RechargeAgencyAgencySearchItemDto"})"

    override fun fromJson(reader: JsonReader): RechargeAgencyAgencySearchItemDto {
        var id: Long? = null
        var code: String? = null
        var name: String? = null
        var ownerUserId: Int? = null
        var status: String? = null
        // Starts at 0 rather than null because the int slot of the mask constructor needs some
        // value when level is absent; bit 5, still set, tells that constructor to ignore this 0.
        var level: Int? = 0
        var avatar: String? = null
        // All 32 bits start set, and reading level clears bit 5 and reading avatar clears bit 6;
        // the other fields are checked for presence by null tests, not bits.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields from
                    // the server never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, at the key; an absent
                    // key fails later through missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    code = stringAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    ownerUserId = intAdapter.fromJson(reader)
                    if (ownerUserId == null) {
                        throw Util.unexpectedNull("owner_user_id", "owner_user_id", reader)
                    }
                }
                4 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                5 -> {
                    level = intAdapter.fromJson(reader)
                    if (level == null) {
                        throw Util.unexpectedNull("level", "level", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    // Avatar accepts JSON null, and reading it still clears bit 6, so an explicit
                    // null counts as present rather than defaulted.
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff9f is -1 with bits 5 and 6 cleared, meaning both level and avatar were read.
        // Example: an object lacking avatar leaves mask0 at 0xffffffdf, which fails this test and
        // takes the else branch.
        if (mask0 == 0xffffff9f.toInt()) {
            return RechargeAgencyAgencySearchItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                owner_user_id = ownerUserId ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                level = level as Int,
                avatar = avatar,
            )
        } else {
            // Kotlin's default-argument constructor takes the seven values, then the int mask and
            // a marker; for each parameter whose bit is still set it substitutes the declared
            // default, so the placeholder passed for level or avatar is discarded.
            val localConstructor = constructorRef ?: RechargeAgencyAgencySearchItemDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Required fields are still checked here, so a missing id fails before the constructor
            // is invoked.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                code ?: throw Util.missingProperty("code", "code", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                ownerUserId ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                level,
                avatar,
                mask0,
                null,
            )
        }
    }

    /**
     * Fields are written in the same order as options; whether a null avatar appears in the output
     * depends on the writer's null settings.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeAgencyAgencySearchItemDto?) {
        if (value_ == null) {
            // Null cannot be written by this adapter; callers that need null output wrap it with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("owner_user_id")
        intAdapter.toJson(writer, value_.owner_user_id)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }
}
