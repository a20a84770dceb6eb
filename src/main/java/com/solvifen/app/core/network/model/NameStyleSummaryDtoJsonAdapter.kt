/*
 * Converts NameStyleSummaryDto to and from JSON with Moshi. Reading matches keys against a fixed
 * options table and keeps each value in a nullable local. It then builds the object in one
 * constructor call, throwing when a required key never appeared. The nested style object is handed
 * to the NameStyleDto adapter obtained from the Moshi instance. Writing emits all six keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NameStyleSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NameStyleSummaryDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "style",
        "is_active", "is_worn", "expires_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nameStyleDtoAdapter: JsonAdapter<NameStyleDto> = moshi.adapter(NameStyleDto::class.java,
        emptySet(), "style")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "is_active")

    /**
     * The boxed Long type gives an adapter that accepts null, so expires_at may be absent or null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "expires_at")

    override fun toString(): String = "GeneratedJsonAdapter(NameStyleSummaryDto)"

    override fun fromJson(reader: JsonReader): NameStyleSummaryDto {
        // id, style and isActive start as null to detect absence; name and isWorn start at the
        // data class defaults "" and false, so a missing key keeps that default instead of
        // failing.
        var id: Int? = null
        var name: String? = ""
        var style: NameStyleDto? = null
        var isActive: Boolean? = null
        var isWorn: Boolean? = false
        var expiresAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null field throws unexpectedNull here, while a
                // missing key is handled after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> style = nameStyleDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
                    "style", reader)
                3 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
                    "is_active", reader)
                4 -> isWorn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_worn",
                    "is_worn", reader)
                // No null check here: both a JSON null and an absent key leave expiresAt null.
                5 -> expiresAt = nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only id, style and is_active can reach missingProperty, since the other two locals never
        // become null; for example {"id":3,"style":{...},"is_active":true} gives name "", is_worn
        // false and expires_at null.
        return NameStyleSummaryDto(id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader), style = style ?:
            throw Util.missingProperty("style", "style", reader), is_active = isActive ?:
            throw Util.missingProperty("is_active", "is_active", reader), is_worn = isWorn ?:
            throw Util.missingProperty("is_worn", "is_worn", reader), expires_at = expiresAt)
    }

    override fun toJson(writer: JsonWriter, value_: NameStyleSummaryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("style")
        nameStyleDtoAdapter.toJson(writer, value_.style)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        writer.name("is_worn")
        booleanAdapter.toJson(writer, value_.is_worn)
        writer.name("expires_at")
        // A null expires_at is passed to the writer, whose serializeNulls setting decides whether
        // the key is kept.
        nullableLongAdapter.toJson(writer, value_.expires_at)
        writer.endObject()
    }
}
