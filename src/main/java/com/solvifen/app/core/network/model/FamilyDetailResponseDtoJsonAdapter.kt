/*
 * Converts a family's detail between its JSON object and FamilyDetailResponseDto using Moshi.
 * fromJson reads keys in any order into locals, matching them through the shared options table. It
 * then builds the DTO. The seven fields from score to level_frame have constructor defaults, so a
 * bitmask records which of them arrived. That mask picks either the plain constructor or the
 * Kotlin defaults constructor, which is found by reflection and cached in constructorRef. toJson
 * writes all seventeen keys in one fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyDetailResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyDetailResponseDto>() {
    /**
     * Key order here fixes the indices selectName returns, and the branches in fromJson depend on
     * it: index 4 is score and index 10 is level_frame, so reordering keys means renumbering
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("family_id",
        "name", "logo", "family_level", "score", "current_level_score", "next_level_score",
        "family_level_icon", "family_level_frame", "level_icon", "level_frame", "leader_uid",
        "notice", "manifesto", "member_count", "member_limit", "join_type")

    /**
     * Int::class.java resolves the primitive int adapter, which all nine Int fields share for both
     * reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "family_id")

    /**
     * Used only for name, the one non-null String field; the other seven string fields go through
     * nullableStringAdapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * Lets a JSON null for any nullable string field become a Kotlin null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "logo")

    @Volatile
    private var constructorRef: Constructor<FamilyDetailResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FamilyDetailResponseDto)"

    /**
     * A repeated key overwrites the earlier value and unknown keys are skipped. An explicit null
     * for a non-null field fails at once with unexpectedNull, while a missing required key fails
     * only after the object ends, with missingProperty.
     */
    public override fun fromJson(reader: JsonReader): FamilyDetailResponseDto {
        var family_id: Int? = null
        var name: String? = null
        var logo: String? = null
        var family_level: Int? = null
        var score: Int = 0
        var current_level_score: Int = 0
        var next_level_score: Int = 0
        var family_level_icon: String? = null
        var family_level_frame: String? = null
        var level_icon: String? = null
        var level_frame: String? = null
        var leader_uid: Int? = null
        var notice: String? = null
        var manifesto: String? = null
        var member_count: Int? = null
        var member_limit: Int? = null
        var join_type: Int? = null
        // Starts with all bits set, and each defaulted field that is read clears the bit at its
        // parameter position (score is parameter 4, hence 0x10); bits still set at the end tell
        // the constructor to use those parameters' defaults.
        var mask_0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Fields without defaults are tracked only by null: an absent key leaves the local
                // null, and that later leads to missingProperty.
                0 -> family_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
                        "family_id", reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)

                2 -> logo = nullableStringAdapter.fromJson(reader)

                3 -> family_level = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("family_level", "family_level", reader)

                4 -> {
                    score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score",
                            "score", reader)
                    mask_0 = mask_0 and 0x00000010.inv()
                }

                5 -> {
                    current_level_score = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("current_level_score", "current_level_score",
                            reader)
                    mask_0 = mask_0 and 0x00000020.inv()
                }

                6 -> {
                    next_level_score = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("next_level_score", "next_level_score", reader)
                    mask_0 = mask_0 and 0x00000040.inv()
                }

                7 -> {
                    family_level_icon = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the default instead of keeping it.
                    mask_0 = mask_0 and 0x00000080.inv()
                }

                8 -> {
                    family_level_frame = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x00000100.inv()
                }

                9 -> {
                    level_icon = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x00000200.inv()
                }

                10 -> {
                    level_frame = nullableStringAdapter.fromJson(reader)
                    mask_0 = mask_0 and 0x00000400.inv()
                }

                11 -> leader_uid = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leader_uid",
                            "leader_uid", reader)

                12 -> notice = nullableStringAdapter.fromJson(reader)
                13 -> manifesto = nullableStringAdapter.fromJson(reader)
                14 -> member_count = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("member_count", "member_count", reader)

                15 -> member_limit = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("member_limit", "member_limit", reader)

                16 -> join_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("join_type",
                        "join_type", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff80f is the starting mask with bits 4 to 10 cleared, reached only when all seven
        // defaulted fields were present. If only score arrived, the mask is 0xffffffef, so the
        // reflective path runs and supplies defaults for the other six.
        if (mask_0 == 0xfffff80f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return FamilyDetailResponseDto(
                family_id = family_id ?: throw Util.missingProperty("family_id", "family_id",
                        reader) ,
                name = name ?: throw Util.missingProperty("name", "name", reader) ,
                logo = logo,
                family_level = family_level ?: throw Util.missingProperty("family_level",
                        "family_level", reader) ,
                score = score,
                current_level_score = current_level_score,
                next_level_score = next_level_score,
                family_level_icon = family_level_icon,
                family_level_frame = family_level_frame,
                level_icon = level_icon,
                level_frame = level_frame,
                leader_uid = leader_uid ?: throw Util.missingProperty("leader_uid", "leader_uid",
                        reader) ,
                notice = notice,
                manifesto = manifesto,
                member_count = member_count ?: throw Util.missingProperty("member_count",
                        "member_count", reader) ,
                member_limit = member_limit ?: throw Util.missingProperty("member_limit",
                        "member_limit", reader) ,
                join_type = join_type ?: throw Util.missingProperty("join_type", "join_type",
                        reader)
            )
        } else {
            // The defaults constructor takes the seventeen arguments, then the int mask, then a
            // DefaultConstructorMarker; these types must match the DTO's parameters in order, or
            // the lookup fails.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FamilyDetailResponseDto> = this.constructorRef ?:
                FamilyDetailResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Required fields are still checked here. For each set mask bit, the constructor
            // computes the declared default in place of the argument passed, and the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(family_id ?:
                    throw Util.missingProperty("family_id", "family_id", reader), name ?:
                    throw Util.missingProperty("name", "name", reader), logo,
                family_level ?: throw Util.missingProperty("family_level", "family_level", reader),
                score, current_level_score, next_level_score, family_level_icon, family_level_frame,
                level_icon, level_frame, leader_uid ?: throw Util.missingProperty("leader_uid",
                        "leader_uid", reader), notice, manifesto, member_count ?:
                    throw Util.missingProperty("member_count", "member_count", reader),
                member_limit ?: throw Util.missingProperty("member_limit", "member_limit",
                        reader), join_type ?: throw Util.missingProperty("join_type", "join_type",
                        reader), mask_0, null)
        }
    }

    /**
     * Keys are written in the same order as options, and the writer's serializeNulls setting
     * decides whether null nullable fields appear in the output. A null DTO throws; wrap the
     * adapter with nullSafe() to allow one.
     */
    public override fun toJson(writer: JsonWriter, value_: FamilyDetailResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("family_id")
        intAdapter.toJson(writer, value_.family_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("family_level")
        intAdapter.toJson(writer, value_.family_level)
        writer.name("score")
        intAdapter.toJson(writer, value_.score)
        writer.name("current_level_score")
        intAdapter.toJson(writer, value_.current_level_score)
        writer.name("next_level_score")
        intAdapter.toJson(writer, value_.next_level_score)
        writer.name("family_level_icon")
        nullableStringAdapter.toJson(writer, value_.family_level_icon)
        writer.name("family_level_frame")
        nullableStringAdapter.toJson(writer, value_.family_level_frame)
        writer.name("level_icon")
        nullableStringAdapter.toJson(writer, value_.level_icon)
        writer.name("level_frame")
        nullableStringAdapter.toJson(writer, value_.level_frame)
        writer.name("leader_uid")
        intAdapter.toJson(writer, value_.leader_uid)
        writer.name("notice")
        nullableStringAdapter.toJson(writer, value_.notice)
        writer.name("manifesto")
        nullableStringAdapter.toJson(writer, value_.manifesto)
        writer.name("member_count")
        intAdapter.toJson(writer, value_.member_count)
        writer.name("member_limit")
        intAdapter.toJson(writer, value_.member_limit)
        writer.name("join_type")
        intAdapter.toJson(writer, value_.join_type)
        writer.endObject()
    }
}
