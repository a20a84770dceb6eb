/*
 * Reads and writes RechargeAgencyPublicDto as a JSON object of seven snake_case keys through Moshi
 * adapters for Long, String, Int and nullable String. fromJson fills local variables, skips
 * unknown keys and clears a mask bit for each defaulted field, level and avatar, that the JSON
 * holds. If both appear, the public constructor is called; otherwise the synthetic defaults
 * constructor, looked up once by reflection and cached, fills in the absent ones. The five fields
 * without defaults fail with missingProperty when absent and with unexpectedNull when given as
 * JSON null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyPublicDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyPublicDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name",
        "owner_user_id", "status", "level", "avatar")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Shared by owner_user_id and level, in the same way that stringAdapter is shared by code,
     * name and status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "owner_user_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatar")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyPublicDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RechargeAgencyPublicDto)"

    override fun fromJson(reader: JsonReader): RechargeAgencyPublicDto {
        var id: Long? = null
        var code: String? = null
        var name: String? = null
        var owner_user_id: Int? = null
        var status: String? = null
        // Starts at 0 rather than null so level!! cannot fail; when the key is absent, this 0
        // reaches the defaults constructor only as a placeholder, because bit 5 is still set and
        // makes it use the declared default.
        var level: Int? = 0
        var avatar: String? = null
        // Bit 5 stands for level and bit 6 for avatar, matching their parameter positions;
        // 0xFFFFFFDF and 0xFFFFFFBF each clear one of them.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> owner_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_user_id", "owner_user_id", reader)
                4 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                5 -> {
                    level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF9F is -1 with bits 5 and 6 cleared; JSON lacking avatar leaves 0xFFFFFFDF, so
        // the reflective branch supplies avatar's default of null.
        if (mask0 == 0xFFFFFF9F.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RechargeAgencyPublicDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                name = name ?: throw Util.missingProperty("name",
                    "name", reader),
                owner_user_id = owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                status = status ?: throw Util.missingProperty("status",
                    "status", reader),
                level = level!!,
                avatar = avatar
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                RechargeAgencyPublicDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter types: the seven fields in order, then
            // mask0, then null for the marker slot.
            val `value` = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id",
                    reader),
                code ?: throw Util.missingProperty("code", "code", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                owner_user_id ?: throw Util.missingProperty("owner_user_id", "owner_user_id", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                level,
                avatar,
                mask0,
                null
            )
            return `value`
        }
    }

    /**
     * Fields are written in the same fixed order as the constructor parameters; a null value
     * throws here, so callers must wrap the adapter with nullSafe to write one.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeAgencyPublicDto?) {
        if (value_ == null) {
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
