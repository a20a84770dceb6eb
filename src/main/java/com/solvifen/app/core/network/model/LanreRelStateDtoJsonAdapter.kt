/*
 * Converts between LanreRelStateDto and a JSON object with twenty snake_case keys, using Moshi's
 * streaming reader and writer. On read, each key is matched against a prebuilt options table and
 * decoded by one of four delegate adapters, and a bit mask records which keys arrived. If every
 * key was present, the data class constructor is called directly. Otherwise a reflective defaults
 * constructor is looked up once, cached, and given the mask so that absent properties take their
 * declared defaults. On write, every property is emitted in one fixed order under the same keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LanreRelStateDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LanreRelStateDto>() {
  /**
   * The position of each name is the index that selectName returns and the mask bit that its
   * branch clears, so inserting or reordering a name means changing the matching when branch and
   * mask constant too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("battle_status", "battle_start",
      "battle_end", "battle_duration", "battle_team_type", "battle_red_team_score",
      "battle_blue_team_score", "battle_red_team_level", "battle_blue_team_level",
      "battle_host_active", "now_ts", "remaining_sec", "cooldown_remaining_sec", "last_result",
      "cooldown_sec", "round_number", "round_id", "level_thresholds", "red_team", "blue_team")

  /**
   * This single adapter serves all sixteen Int properties; any null it returns is turned into an
   * unexpectedNull error in the branch that called it.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "battle_status")

  private val nullableLanreRelResultDtoAdapter: JsonAdapter<LanreRelResultDto?> =
      moshi.adapter(LanreRelResultDto::class.java, emptySet(), "last_result")

  private val listOfLanreRelLevelThresholdDtoAdapter:
      JsonAdapter<List<LanreRelLevelThresholdDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LanreRelLevelThresholdDto::class.java), emptySet(), "level_thresholds")

  /**
   * Shared by red_team and blue_team; a JSON null for either is stored as null instead of raising
   * an error.
   */
  private val nullableLanreRelTeamStateDtoAdapter: JsonAdapter<LanreRelTeamStateDto?> =
      moshi.adapter(LanreRelTeamStateDto::class.java, emptySet(), "red_team")

  /**
   * Caches the reflective constructor so getDeclaredConstructor runs at most once per adapter in
   * the usual case; if two threads race, both do the lookup and both store an equivalent
   * constructor, which does no harm.
   */
  @Volatile
  private var constructorRef: Constructor<LanreRelStateDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LanreRelStateDto)"

  override fun fromJson(reader: JsonReader): LanreRelStateDto {
    // Locals start at zero or null. If a key is absent, that placeholder is still passed, but the
    // defaults constructor ignores it because its mask bit stays set.
    var battleStatus = 0
    var battleStart = 0
    var battleEnd = 0
    var battleDuration = 0
    var battleTeamType = 0
    var battleRedTeamScore = 0
    var battleBlueTeamScore = 0
    var battleRedTeamLevel = 0
    var battleBlueTeamLevel = 0
    var battleHostActive = 0
    var nowTs = 0
    var remainingSec = 0
    var cooldownRemainingSec = 0
    var lastResult: LanreRelResultDto? = null
    var cooldownSec = 0
    var roundNumber = 0
    var roundId = 0
    var levelThresholds: List<LanreRelLevelThresholdDto>? = null
    var redTeam: LanreRelTeamStateDto? = null
    var blueTeam: LanreRelTeamStateDto? = null
    // Starts with all 32 bits set; bit n is cleared when key n is read. Example: if only now_ts
    // (index 10) is missing, bit 10 stays set and the mask ends as 0xfff00400.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is decoded twice, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          battleStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("battle_status",
              "battle_status", reader)
          // Clearing bit 0 marks battle_status as supplied; every branch below clears the bit
          // equal to its own index in the same way.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          battleStart = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("battle_start",
              "battle_start", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          battleEnd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("battle_end",
              "battle_end", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          battleDuration = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_duration", "battle_duration", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          battleTeamType = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_team_type", "battle_team_type", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          battleRedTeamScore = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_red_team_score", "battle_red_team_score", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          battleBlueTeamScore = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_blue_team_score", "battle_blue_team_score", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          battleRedTeamLevel = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_red_team_level", "battle_red_team_level", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          battleBlueTeamLevel = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_blue_team_level", "battle_blue_team_level", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          battleHostActive = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("battle_host_active", "battle_host_active", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          nowTs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("now_ts", "now_ts",
              reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          remainingSec = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("remaining_sec", "remaining_sec", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          cooldownRemainingSec = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cooldown_remaining_sec", "cooldown_remaining_sec", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // Unlike the Int fields, a JSON null is accepted here and still clears bit 13, so an
          // explicit null replaces the constructor default instead of falling back to it.
          lastResult = nullableLanreRelResultDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          cooldownSec = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cooldown_sec",
              "cooldown_sec", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          roundNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("round_number",
              "round_number", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          roundId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("round_id", "round_id",
              reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          // A null list is rejected, so bit 17 is cleared only after a non-null list has been
          // stored.
          levelThresholds = listOfLanreRelLevelThresholdDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("level_thresholds", "level_thresholds", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          redTeam = nullableLanreRelTeamStateDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          blueTeam = nullableLanreRelTeamStateDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are skipped together with their values, so extra fields from the
          // server do not make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With twenty keys, bits 0 to 19 are all cleared only when every key was read, which leaves
    // the upper twelve bits as 0xfff00000.
    if (mask0 == 0xfff00000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return LanreRelStateDto(
        battle_status = battleStatus,
        battle_start = battleStart,
        battle_end = battleEnd,
        battle_duration = battleDuration,
        battle_team_type = battleTeamType,
        battle_red_team_score = battleRedTeamScore,
        battle_blue_team_score = battleBlueTeamScore,
        battle_red_team_level = battleRedTeamLevel,
        battle_blue_team_level = battleBlueTeamLevel,
        battle_host_active = battleHostActive,
        now_ts = nowTs,
        remaining_sec = remainingSec,
        cooldown_remaining_sec = cooldownRemainingSec,
        last_result = lastResult,
        cooldown_sec = cooldownSec,
        round_number = roundNumber,
        round_id = roundId,
        level_thresholds = levelThresholds!!,
        red_team = redTeam,
        blue_team = blueTeam,
      )
    } else {
      // Takes the twenty property types in declaration order, then one Int for the mask, then the
      // marker type; one Int is enough for the mask because there are fewer than 32 parameters.
      val localConstructor: Constructor<LanreRelStateDto> = this.constructorRef ?:
          LanreRelStateDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          LanreRelResultDto::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
          LanreRelTeamStateDto::class.java, LanreRelTeamStateDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The mask tells the synthetic constructor which placeholder arguments to replace with
      // defaults. The trailing null fills the marker parameter, which exists only so this
      // signature cannot clash with a real constructor.
      return localConstructor.newInstance(
          battleStatus,
          battleStart,
          battleEnd,
          battleDuration,
          battleTeamType,
          battleRedTeamScore,
          battleBlueTeamScore,
          battleRedTeamLevel,
          battleBlueTeamLevel,
          battleHostActive,
          nowTs,
          remainingSec,
          cooldownRemainingSec,
          lastResult,
          cooldownSec,
          roundNumber,
          roundId,
          levelThresholds,
          redTeam,
          blueTeam,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LanreRelStateDto?) {
    if (value_ == null) {
      // Writing a null value needs a nullSafe wrapper around this adapter; calling it directly
      // with null fails here before anything is written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twenty keys are always written, in the same order as the options table. The nullable
    // last_result, red_team and blue_team values are handed to their adapters as they are.
    writer.beginObject()
    writer.name("battle_status")
    intAdapter.toJson(writer, value_.battle_status)
    writer.name("battle_start")
    intAdapter.toJson(writer, value_.battle_start)
    writer.name("battle_end")
    intAdapter.toJson(writer, value_.battle_end)
    writer.name("battle_duration")
    intAdapter.toJson(writer, value_.battle_duration)
    writer.name("battle_team_type")
    intAdapter.toJson(writer, value_.battle_team_type)
    writer.name("battle_red_team_score")
    intAdapter.toJson(writer, value_.battle_red_team_score)
    writer.name("battle_blue_team_score")
    intAdapter.toJson(writer, value_.battle_blue_team_score)
    writer.name("battle_red_team_level")
    intAdapter.toJson(writer, value_.battle_red_team_level)
    writer.name("battle_blue_team_level")
    intAdapter.toJson(writer, value_.battle_blue_team_level)
    writer.name("battle_host_active")
    intAdapter.toJson(writer, value_.battle_host_active)
    writer.name("now_ts")
    intAdapter.toJson(writer, value_.now_ts)
    writer.name("remaining_sec")
    intAdapter.toJson(writer, value_.remaining_sec)
    writer.name("cooldown_remaining_sec")
    intAdapter.toJson(writer, value_.cooldown_remaining_sec)
    writer.name("last_result")
    nullableLanreRelResultDtoAdapter.toJson(writer, value_.last_result)
    writer.name("cooldown_sec")
    intAdapter.toJson(writer, value_.cooldown_sec)
    writer.name("round_number")
    intAdapter.toJson(writer, value_.round_number)
    writer.name("round_id")
    intAdapter.toJson(writer, value_.round_id)
    writer.name("level_thresholds")
    listOfLanreRelLevelThresholdDtoAdapter.toJson(writer, value_.level_thresholds)
    writer.name("red_team")
    nullableLanreRelTeamStateDtoAdapter.toJson(writer, value_.red_team)
    writer.name("blue_team")
    nullableLanreRelTeamStateDtoAdapter.toJson(writer, value_.blue_team)
    writer.endObject()
  }
}
