/*
 * Reads and writes FamilyMembersResponseDto with Moshi. fromJson collects family_id and members in
 * any order, skipping unknown keys, and builds the DTO only after the object closes. toJson writes
 * both keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FamilyMembersResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FamilyMembersResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("family_id", "members")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "family_id")

    /**
     * Kotlin's List and MutableList both map to java.util.List, so this type matches
     * List<FamilyMemberItemDto>. Each element is decoded by whatever adapter Moshi supplies for
     * FamilyMemberItemDto.
     */
    private val listOfFamilyMemberItemDtoAdapter: JsonAdapter<List<FamilyMemberItemDto>> =
        moshi.adapter<List<FamilyMemberItemDto>>(
            Types.newParameterizedType(MutableList::class.java, FamilyMemberItemDto::class.java),
            emptySet(), "members")

    /**
     * 46 is the exact length of "GeneratedJsonAdapter(FamilyMembersResponseDto)".
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("FamilyMembersResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): FamilyMembersResponseDto {
        var familyId: Int? = null
        var members: List<FamilyMemberItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    familyId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
                        "family_id", reader)
                }
                // A JSON null for members fails immediately, while an empty array yields an empty
                // list.
                1 -> members = this.listOfFamilyMemberItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("members", "members", reader)
            }
        }
        reader.endObject()
        // Both keys are required and neither has a default, so an absent key fails with
        // missingProperty after endObject and the constructor is called directly.
        return FamilyMembersResponseDto(familyId ?: throw Util.missingProperty("family_id",
            "family_id", reader), members ?: throw Util.missingProperty("members", "members", reader))
    }

    /**
     * A null value_ is rejected; wrap this adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value_: FamilyMembersResponseDto?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("family_id")
            this.intAdapter.toJson(writer, value_.family_id)
            writer.name("members")
            this.listOfFamilyMemberItemDtoAdapter.toJson(writer, value_.members)
            writer.endObject()
            return
        }
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
