/*
 * Converts between JSON objects and LanreRelTeamResultDto with Moshi. fromJson reads both ints
 * through one shared int adapter and both user lists through one list adapter, and records each
 * key it reads in a bit mask. If every key was read, the DTO is built directly; otherwise a cached
 * reflective constructor receives the mask so that unread parameters take their Kotlin defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Сгенерированный Moshi adapter для [LanreRelTeamResultDto].
 */
class LanreRelTeamResultDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LanreRelTeamResultDto>() {
    /** Имена полей JSON; индекс в списке возвращает selectName. */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "team_type",
            "score_ticket",
            "top_receivers",
            "top_supporters"
        )

    /** Adapter Moshi для `int`. */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "team_type")

    /** Adapter Moshi для `java.util.List<com.solvifen.app.core.network.model.LanreRelTopUserDto>`. */
    private val listOfLanreRelTopUserDtoAdapter: JsonAdapter<List<LanreRelTopUserDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LanreRelTopUserDto::class.java),
        emptySet(), "top_receivers")

    /** Cached reflective constructor для сборки immutable DTO. */
    @Volatile
    private var constructorRef: Constructor<LanreRelTeamResultDto>? = null

    /**
     * Возвращает имя generated Moshi adapter.
     */
    override fun toString(): String = "GeneratedJsonAdapter(LanreRelTeamResultDto)"

    /**
     * Читает поля DTO из потока JSON.
     */
    override fun fromJson(reader: JsonReader): LanreRelTeamResultDto {
        // The 0 and null starting values are placeholders: they reach the DTO only through the
        // reflective constructor, where the matching set mask bit makes it use the parameter's
        // default instead.
        var team_type: Int? = 0
        var score_ticket: Int? = 0
        var top_receivers: List<LanreRelTopUserDto>? = null
        var top_supporters: List<LanreRelTopUserDto>? = null
        // -1 has every bit set; each key read clears its own bit (0x1 team_type, 0x2 score_ticket,
        // 0x4 top_receivers, 0x8 top_supporters), so a bit still set marks an absent key. A
        // repeated key overwrites the earlier value and clears the same bit again.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returns -1 for a key not in options; both its name and its whole
                    // value are skipped, so the next pass starts at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null here throws through Util.unexpectedNull rather than
                    // falling back to a default.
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
                    top_receivers = listOfLanreRelTopUserDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("top_receivers", "top_receivers", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    top_supporters = listOfLanreRelTopUserDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("top_supporters", "top_supporters", reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // Only when all four keys were read does mask equal 0xfffffff0. Example: JSON with just
        // team_type and top_receivers gives -1 & ~0x1 & ~0x4 = 0xfffffffa, so the else branch runs
        // with bits 0x2 and 0x8 still set.
        return if (mask == 0xfffffff0.toInt()) {
            // These !! cannot throw, because both ints start at 0 and are only ever assigned
            // non-null values.
            val team_type0 = team_type!!
            val score_ticket0 = score_ticket!!
            LanreRelTeamResultDto(team_type0, score_ticket0,
                @Suppress("UNCHECKED_CAST") (top_receivers as List<LanreRelTopUserDto>),
                @Suppress("UNCHECKED_CAST") (top_supporters as List<LanreRelTopUserDto>)
            )
        } else {
            // The synthetic constructor takes the four fields plus an int mask and a marker
            // parameter; it is looked up once and kept in the volatile field for later calls.
            val localConstructor = this.constructorRef ?: LanreRelTeamResultDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the marker slot.
            localConstructor.newInstance(team_type, score_ticket, top_receivers, top_supporters, mask, null)
        }
    }

    /**
     * Записывает поля DTO в JSON-объект в порядке объявления полей.
     */
    override fun toJson(writer: JsonWriter, value_: LanreRelTeamResultDto?) {
        if (value_ == null){
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("team_type")
        intAdapter.toJson(writer, value_.team_type)
        writer.name("score_ticket")
        intAdapter.toJson(writer, value_.score_ticket)
        writer.name("top_receivers")
        listOfLanreRelTopUserDtoAdapter.toJson(writer, value_.top_receivers)
        writer.name("top_supporters")
        listOfLanreRelTopUserDtoAdapter.toJson(writer, value_.top_supporters)
        writer.endObject()
    }
}
