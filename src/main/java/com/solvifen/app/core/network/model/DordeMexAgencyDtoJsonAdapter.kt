/*
 * Converts one agency JSON object to and from DordeMexAgencyDto with Moshi. fromJson reads keys
 * one at a time, matches each against the options table by index, keeps the decoded value in a
 * local and skips unknown keys. It builds the DTO only after the object closes. toJson writes the
 * nine keys in the same fixed order. id, agent_code and name must be present and non-null, while
 * the other six may be absent or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexAgencyDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexAgencyDto>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering this list means renumbering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "agent_code", "name",
        "owner_user_id", "owner_nick_name", "owner_avatar", "level", "mode", "status")

    /**
     * Used only for id, which must be non-null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    /**
     * Shared by agent_code and name, both required and non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "agentCode")

    /**
     * Shared by owner_user_id and level, which accept JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "ownerUserId")

    /**
     * Shared by owner_nick_name, owner_avatar, mode and status.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "ownerNickName")

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexAgencyDto)"

    @Suppress("BoxedNullExhaustiveWhen", "BoxedNullSafeCall")
    override fun fromJson(reader: JsonReader): DordeMexAgencyDto {
        var id: Int? = null
        var agentCode: String? = null
        var name: String? = null
        var ownerUserId: Int? = null
        var ownerNickName: String? = null
        var ownerAvatar: String? = null
        var level: Int? = null
        var mode: String? = null
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options for a known key, or -1 for any other key,
            // whose name and value are then skipped.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails at once with unexpectedNull,
                // naming both the Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> agentCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agentCode", "agent_code", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // A JSON null and an absent key both leave ownerUserId null, so the DTO cannot
                // tell them apart.
                3 -> ownerUserId = nullableIntAdapter.fromJson(reader)
                4 -> ownerNickName = nullableStringAdapter.fromJson(reader)
                5 -> ownerAvatar = nullableStringAdapter.fromJson(reader)
                6 -> level = nullableIntAdapter.fromJson(reader)
                7 -> mode = nullableStringAdapter.fromJson(reader)
                8 -> status = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A required key that never appeared throws missingProperty here, after the whole object
        // is read. For example, {"id":1,"name":"x"} fails on agentCode.
        return DordeMexAgencyDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            agentCode = agentCode ?: throw Util.missingProperty("agentCode", "agent_code", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            ownerUserId = ownerUserId,
            ownerNickName = ownerNickName,
            ownerAvatar = ownerAvatar,
            level = level,
            mode = mode,
            status = status,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexAgencyDto?) {
        // A null DTO is rejected, so a caller that may pass null must wrap this adapter with
        // nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("agent_code"); stringAdapter.toJson(writer, value_.agentCode)
        writer.name("name"); stringAdapter.toJson(writer, value_.name)
        writer.name("owner_user_id"); nullableIntAdapter.toJson(writer, value_.ownerUserId)
        writer.name("owner_nick_name"); nullableStringAdapter.toJson(writer, value_.ownerNickName)
        writer.name("owner_avatar"); nullableStringAdapter.toJson(writer, value_.ownerAvatar)
        writer.name("level"); nullableIntAdapter.toJson(writer, value_.level)
        writer.name("mode"); nullableStringAdapter.toJson(writer, value_.mode)
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
