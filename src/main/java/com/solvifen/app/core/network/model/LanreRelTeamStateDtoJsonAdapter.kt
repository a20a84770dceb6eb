/*
 * Converts between JSON objects and LanreRelTeamStateDto with Moshi. fromJson reads five ints
 * through one shared int adapter and the star and top_supporter users through one nullable
 * adapter, clearing one mask bit for each key it reads. If all seven keys arrived, the primary
 * constructor is called; otherwise a cached reflective constructor gets the mask and substitutes
 * the DTO's defaults for unread parameters. toJson writes all seven keys in options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Сгенерированный Moshi adapter для [LanreRelTeamStateDto].
 */
class LanreRelTeamStateDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelTeamStateDto>() {
    /** Имена полей JSON; индекс в списке возвращает selectName. */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "team_type",
            "score_ticket",
            "level",
            "level_score",
            "next_level_score",
            "star",
            "top_supporter"
        )

    /** Adapter Moshi для `int`. */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "team_type")

    /** Adapter Moshi для `com.solvifen.app.core.network.model.LanreRelTopUserDto?`. */
    private val nullableLanreRelTopUserDtoAdapter: JsonAdapter<LanreRelTopUserDto?> =
        moshi.adapter(LanreRelTopUserDto::class.java, emptySet(),
        "star")

    /** Cached reflective constructor для сборки immutable DTO. */
    @Volatile
    private var constructorRef: Constructor<LanreRelTeamStateDto>? = null

    /**
     * Возвращает имя generated Moshi adapter.
     */
    override fun toString(): String = "GeneratedJsonAdapter(LanreRelTeamStateDto)"

    /**
     * Читает поля DTO из потока JSON.
     */
    override fun fromJson(reader: JsonReader): LanreRelTeamStateDto {
        // Every DTO default is 0 or null, so these starting values match what the defaults would
        // give anyway; the mask still decides which path builds the object.
        var team_type: Int? = 0
        var score_ticket: Int? = 0
        var level: Int? = 0
        var level_score: Int? = 0
        var next_level_score: Int? = 0
        var star: LanreRelTopUserDto? = null
        var top_supporter: LanreRelTopUserDto? = null
        // Bits 0x1 through 0x40 stand for the seven keys in options order; a bit still set after
        // the loop marks an absent key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped whole, nested objects included, so extra server
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    team_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("team_type",
                        "team_type", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    score_ticket = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_ticket",
                        "score_ticket", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // A JSON null for any int key throws instead of using the default 0.
                    level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    level_score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level_score",
                        "level_score", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    next_level_score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("next_level_score",
                        "next_level_score", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Unlike the ints, a JSON null is accepted here and still clears bit 0x20,
                    // which gives the same null as an absent key.
                    star = nullableLanreRelTopUserDtoAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    top_supporter = nullableLanreRelTopUserDtoAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 has only the low seven bits clear. Example: JSON holding just level and star
        // leaves mask = -1 & ~0x4 & ~0x20 = 0xffffffdb, so the reflective branch runs.
        return if (mask == 0xffffff80.toInt()) {
            // The !! checks cannot fail, as the int locals start at 0 and are only assigned
            // non-null values.
            val team_type0 = team_type!!
            val score_ticket0 = score_ticket!!
            val level0 = level!!
            val level_score0 = level_score!!
            val next_level_score0 = next_level_score!!
            LanreRelTeamStateDto(team_type0, score_ticket0, level0, level_score0, next_level_score0, star,
                top_supporter)
        } else {
            // The parameter types must match the synthetic default-arguments constructor: seven
            // fields, then the int mask and the marker; the lookup result is cached in the
            // volatile field.
            val localConstructor = this.constructorRef ?: LanreRelTeamStateDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                LanreRelTopUserDto::class.java, LanreRelTopUserDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            localConstructor.newInstance(team_type, score_ticket, level, level_score, next_level_score, star,
                top_supporter, mask, null)
        }
    }

    /**
     * Записывает поля DTO в JSON-объект в порядке объявления полей.
     */
    override fun toJson(writer: JsonWriter, value_: LanreRelTeamStateDto?) {
        if (value_ == null){
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("team_type")
        intAdapter.toJson(writer, value_.team_type)
        writer.name("score_ticket")
        intAdapter.toJson(writer, value_.score_ticket)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("level_score")
        intAdapter.toJson(writer, value_.level_score)
        writer.name("next_level_score")
        intAdapter.toJson(writer, value_.next_level_score)
        writer.name("star")
        // A null star is passed to the nullable adapter as it is, not rejected.
        nullableLanreRelTopUserDtoAdapter.toJson(writer, value_.star)
        writer.name("top_supporter")
        nullableLanreRelTopUserDtoAdapter.toJson(writer, value_.top_supporter)
        writer.endObject()
    }
}
