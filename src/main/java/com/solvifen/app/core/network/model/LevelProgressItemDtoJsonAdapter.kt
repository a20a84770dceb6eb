/*
 * Parses and writes LevelProgressItemDto JSON, where three counters are required and three
 * next-level fields may be left out. fromJson stores each value it meets in a nullable local and
 * tracks in a bit mask which optional keys appeared. After the object closes, it calls the primary
 * constructor when every optional key was seen. Otherwise it calls a cached synthetic constructor
 * that fills in the defaults for the missing ones. toJson writes all six keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LevelProgressItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LevelProgressItemDto>() {
    /**
     * selectName returns the position in this list, which fromJson maps to cases 0 through 5; the
     * mask bits 0x8, 0x10 and 0x20 match positions 3, 4 and 5.
     */
    private val options = JsonReader.Options.of(
        "level",
        "exp",
        "current_level_required_exp",
        "next_level",
        "next_level_required_exp",
        "remaining_to_next_level",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "level")
    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, which accepts JSON null,
     * unlike intAdapter, which is used for the required fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "next_level")

    // Cached synthetic constructor that applies the defaults of absent optional fields.
    @Volatile
    private var constructorRef: Constructor<LevelProgressItemDto>? = null

    override fun fromJson(reader: JsonReader): LevelProgressItemDto {
        var level: Int? = null
        var exp: Int? = null
        var currentRequired: Int? = null
        var nextLevel: Int? = null
        var nextRequired: Int? = null
        var remaining: Int? = null
        // A cleared bit marks an optional field that was present in the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "level", "level", reader,
                )
                1 -> exp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "exp", "exp", reader,
                )
                2 -> currentRequired = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "current_level_required_exp", "current_level_required_exp", reader,
                )
                3 -> {
                    nextLevel = nullableIntAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the null is passed straight
                    // to the constructor rather than replaced by the default.
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    nextRequired = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    remaining = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> reader.skipName().also { reader.skipValue() }
            }
        }
        reader.endObject()

        // All three optional fields were present.
        if (mask == -57) {
            return LevelProgressItemDto(
                level = level ?: throw Util.missingProperty("level", "level", reader),
                exp = exp ?: throw Util.missingProperty("exp", "exp", reader),
                current_level_required_exp = currentRequired
                    ?: throw Util.missingProperty(
                        "current_level_required_exp",
                        "current_level_required_exp",
                        reader,
                    ),
                next_level = nextLevel,
                next_level_required_exp = nextRequired,
                remaining_to_next_level = remaining,
            )
        }
        // The constructor is looked up by reflection the first time it is needed and then kept in
        // constructorRef. Its parameter list is the six fields, then the Int mask, then the
        // marker.
        val localConstructor = constructorRef
            ?: LevelProgressItemDto::class.java.getDeclaredConstructor(
                Int::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Bits still set in mask tell the constructor to use the declared default for that field.
        // With mask -9, next_level_required_exp and remaining_to_next_level get null, while
        // next_level keeps its parsed value.
        return localConstructor.newInstance(
            level ?: throw Util.missingProperty("level", "level", reader),
            exp ?: throw Util.missingProperty("exp", "exp", reader),
            currentRequired ?: throw Util.missingProperty(
                "current_level_required_exp",
                "current_level_required_exp",
                reader,
            ),
            nextLevel,
            nextRequired,
            remaining,
            mask,
            null,
        )
    }

    /**
     * A null value throws because this adapter does not handle null itself; callers that need that
     * must wrap it with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: LevelProgressItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        intAdapter.toJson(writer, value.level)
        writer.name("exp")
        intAdapter.toJson(writer, value.exp)
        writer.name("current_level_required_exp")
        intAdapter.toJson(writer, value.current_level_required_exp)
        writer.name("next_level")
        nullableIntAdapter.toJson(writer, value.next_level)
        writer.name("next_level_required_exp")
        nullableIntAdapter.toJson(writer, value.next_level_required_exp)
        writer.name("remaining_to_next_level")
        nullableIntAdapter.toJson(writer, value.remaining_to_next_level)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LevelProgressItemDto)"
}
