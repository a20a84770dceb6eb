/*
 * Moshi adapter between JSON objects and CpLevelRuleItemDto, whose three properties are all
 * required. fromJson accepts the keys in any order, skips unknown keys, and builds the object with
 * the primary constructor once the object ends. toJson writes the three keys in a fixed order.
 * With no optional fields, it needs no bitmask and no cached constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CpLevelRuleItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpLevelRuleItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("level_no", "title",
        "points_required_total")

    /**
     * This adapter is shared by level_no and points_required_total, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "level_no")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    override fun fromJson(reader: JsonReader): CpLevelRuleItemDto {
        var levelNo: Int? = null
        var title: String? = null
        var pointsRequiredTotal: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the order in options, and -1 means the key is not one of the
            // three.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null value fails here, unlike a missing key,
                // which fails after endObject.
                0 -> levelNo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level_no",
                        "level_no", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> pointsRequiredTotal = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("points_required_total",
                        "points_required_total", reader)
            }
        }
        reader.endObject()
        // The checks run in parameter order, so an object that lacks both level_no and title
        // reports level_no.
        return CpLevelRuleItemDto(
            level_no = levelNo ?: throw Util.missingProperty("level_no", "level_no", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            points_required_total = pointsRequiredTotal ?: throw Util.missingProperty("points_required_total",
                    "points_required_total", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: CpLevelRuleItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level_no")
        intAdapter.toJson(writer, value.level_no)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("points_required_total")
        intAdapter.toJson(writer, value.points_required_total)
        writer.endObject()
    }

    /**
     * The capacity 40 is 21 characters for "GeneratedJsonAdapter(", 18 for the class name and 1
     * for ")".
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CpLevelRuleItemDto").append(')') }
}
