/*
 * Converts LanreRelResultDto to and from JSON objects by hand, matching member names against a
 * fixed options table and passing each value to a Moshi adapter built once per adapter instance.
 * fromJson reads members in any order into locals and records in a bit mask which defaulted
 * members it saw. It then calls the constructor directly or calls Kotlin's synthetic defaults
 * constructor, which it looks up by reflection once and caches. toJson writes every property under
 * the same names fromJson reads.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LanreRelResultDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LanreRelResultDto>() {
    /**
     * The position of each name is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("round_id",
            "winner_team_type", "red_team_score", "blue_team_score", "is_tie", "red_team",
            "blue_team", "top_receiver", "top_supporters")

    /**
     * Shared by round_id and the three other Int members.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "round_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_tie")

    /**
     * Shared by red_team and blue_team; its nullable type lets an explicit JSON null be stored as
     * null.
     */
    private val nullableLanreRelTeamResultDtoAdapter:
            JsonAdapter<LanreRelTeamResultDto?> =
            moshi.adapter(LanreRelTeamResultDto::class.java, emptySet(), "red_team")

    private val nullableLanreRelTopUserDtoAdapter:
            JsonAdapter<LanreRelTopUserDto?> =
            moshi.adapter(LanreRelTopUserDto::class.java, emptySet(), "top_receiver")

    /**
     * Built from a parameterized List type so that each element is decoded as LanreRelTopUserDto.
     */
    private val listOfLanreRelTopUserDtoAdapter:
            JsonAdapter<List<LanreRelTopUserDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            LanreRelTopUserDto::class.java), emptySet(), "top_supporters")

    @Volatile
    private var constructorRef: Constructor<LanreRelResultDto>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("LanreRelResultDto").append(')') }

    override fun fromJson(reader: JsonReader): LanreRelResultDto {
        // Defaulted members start at their declared defaults so the direct path can unwrap them
        // with !!; roundId and topSupporters start null, so a missing round_id can be detected.
        var roundId: Int? = null
        var winnerTeamType: Int? = 0
        var redTeamScore: Int? = 0
        var blueTeamScore: Int? = 0
        var isTie: Boolean? = false
        var redTeam: LanreRelTeamResultDto? = null
        var blueTeam: LanreRelTeamResultDto? = null
        var topReceiver: LanreRelTopUserDto? = null
        var topSupporters: List<LanreRelTopUserDto>? = null
        // All bits start set; each defaulted member that is read clears the bit equal to its
        // options index, 1 for winner_team_type through 8 for top_supporters. Bit 0, for round_id,
        // is never cleared because round_id has no default. A repeated key overwrites its local
        // and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Yields the index of the name in options, or -1 for any other name.
            when (reader.selectName(options)) {
                0 -> {
                    // round_id was not nullable but it did not use a primitive adapter so we can
                    // not use `fromJsonNonnull` here
                    roundId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("round_id",
                            "round_id", reader)
                }
                1 -> {
                    // winner_team_type was not nullable but it did not use a primitive adapter so
                    // we can not use `fromJsonNonnull` here
                    winnerTeamType = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("winner_team_type", "winner_team_type", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // red_team_score was not nullable but it did not use a primitive adapter so we
                    // can not use `fromJsonNonnull` here
                    redTeamScore = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("red_team_score", "red_team_score", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // blue_team_score was not nullable but it did not use a primitive adapter so we
                    // can not use `fromJsonNonnull` here
                    blueTeamScore = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("blue_team_score", "blue_team_score", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // is_tie was not nullable but it did not use a primitive adapter so we can not
                    // use `fromJsonNonnull` here
                    isTie = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_tie", "is_tie", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    // An explicit null still clears the bit, so it counts as supplied and gives
                    // null, the same as the default.
                    redTeam = nullableLanreRelTeamResultDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    blueTeam = nullableLanreRelTeamResultDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    topReceiver = nullableLanreRelTopUserDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    // top_supporters was not nullable but it did not use a primitive adapter so we
                    // can not use `fromJsonNonnull` here
                    topSupporters = listOfLanreRelTopUserDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("top_supporters", "top_supporters", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value has bit 0 and bits 9 and up set, which means all eight defaulted members were
        // read. For example, JSON with only round_id and is_tie leaves -1 with bit 4 cleared,
        // 0xffffffef, so the reflective branch runs.
        if (mask0 == 0xfffffe01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return LanreRelResultDto(
                round_id = roundId ?: throw Util.missingProperty("round_id", "round_id",
                        reader),
                winner_team_type = winnerTeamType!!,
                red_team_score = redTeamScore!!,
                blue_team_score = blueTeamScore!!,
                is_tie = isTie!!,
                red_team = redTeam,
                blue_team = blueTeam,
                top_receiver = topReceiver,
                top_supporters = topSupporters!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LanreRelResultDto> =
                this.constructorRef ?:
                    LanreRelResultDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java, Boolean::class.java, LanreRelTeamResultDto::class.java, LanreRelTeamResultDto::class.java, LanreRelTopUserDto::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask comes after the real arguments and a null marker comes last; for each set
            // bit the constructor ignores the value passed and uses the declared default, so a
            // null topSupporters becomes emptyList() when top_supporters was absent.
            return localConstructor.newInstance(
                roundId ?: throw Util.missingProperty("round_id", "round_id", reader),
                winnerTeamType,
                redTeamScore,
                blueTeamScore,
                isTie,
                redTeam,
                blueTeam,
                topReceiver,
                topSupporters,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written; the members are written in declaration order,
     * and defaults and null members are passed to their adapters too.
     */
    override fun toJson(writer: JsonWriter, value_: LanreRelResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("round_id")
        intAdapter.toJson(writer, value_.round_id)
        writer.name("winner_team_type")
        intAdapter.toJson(writer, value_.winner_team_type)
        writer.name("red_team_score")
        intAdapter.toJson(writer, value_.red_team_score)
        writer.name("blue_team_score")
        intAdapter.toJson(writer, value_.blue_team_score)
        writer.name("is_tie")
        booleanAdapter.toJson(writer, value_.is_tie)
        writer.name("red_team")
        nullableLanreRelTeamResultDtoAdapter.toJson(writer, value_.red_team)
        writer.name("blue_team")
        nullableLanreRelTeamResultDtoAdapter.toJson(writer, value_.blue_team)
        writer.name("top_receiver")
        nullableLanreRelTopUserDtoAdapter.toJson(writer, value_.top_receiver)
        writer.name("top_supporters")
        listOfLanreRelTopUserDtoAdapter.toJson(writer, value_.top_supporters)
        writer.endObject()
    }
}
