/*
 * Reads and writes MiroLixAgencyDto as a JSON object with seven snake_case keys. fromJson collects
 * values into nullable locals and builds the object after the closing brace, throwing if a
 * required key was absent. toJson writes every key back in a fixed order through the same delegate
 * adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter for MiroLixAgencyDto. No property has a default, so it always uses the primary
 * constructor and needs no mask.
 */
class MiroLixAgencyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixAgencyDto>() {
    /**
     * Index order must match cases 0 to 6 in fromJson; for example, "status" is index 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "agent_code", "name",
        "owner_user_id", "owner_avatar", "mode", "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * Shared by agent_code, name and mode, none of which accepts null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "agentCode")

    /**
     * javaObjectType gives the boxed Integer type, so this adapter can return null for
     * owner_user_id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "ownerUserId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ownerAvatar")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("MiroLixAgencyDto").append(')')
    }

    /**
     * A repeated key keeps its last value, and keys missing from options are skipped together with
     * their values, so extra response fields do not fail parsing.
     */
    override fun fromJson(reader: JsonReader): MiroLixAgencyDto {
        var id: Int? = null
        var agentCode: String? = null
        var name: String? = null
        var ownerUserId: Int? = null
        var ownerAvatar: String? = null
        var mode: String? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                // The error carries both the property name agentCode and the JSON key agent_code.
                1 -> agentCode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("agentCode", "agent_code", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                // For owner_user_id, owner_avatar and status, an absent key and an explicit null
                // both end as null.
                3 -> ownerUserId = nullableIntAdapter.fromJson(reader)
                4 -> ownerAvatar = nullableStringAdapter.fromJson(reader)
                5 -> mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode",
                    "mode", reader)
                6 -> status = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in order, so {"id":1,"name":"x","mode":"y"} throws missingProperty
        // for agentCode before name or mode is looked at.
        return MiroLixAgencyDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            agentCode = agentCode ?: throw Util.missingProperty("agentCode", "agent_code", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            ownerUserId = ownerUserId,
            ownerAvatar = ownerAvatar,
            mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
            status = status,
        )
    }

    /**
     * Mirrors fromJson key for key; a null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MiroLixAgencyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("agent_code")
        stringAdapter.toJson(writer, value_.agentCode)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("owner_user_id")
        nullableIntAdapter.toJson(writer, value_.ownerUserId)
        writer.name("owner_avatar")
        nullableStringAdapter.toJson(writer, value_.ownerAvatar)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
