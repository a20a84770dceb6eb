/*
 * Converts CheckInClaimResponseDto to and from JSON with Moshi's streaming reader and writer.
 * fromJson matches each key to an index in a fixed name list and hands the value to a per-type
 * adapter built once in the constructor. It builds the object only after the closing brace. toJson
 * writes all seven keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CheckInClaimResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CheckInClaimResponseDto>() {
    /**
     * The order here sets the indexes that fromJson's when switches on, from 0 for ok to 6 for
     * message; reordering these names would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "user_id", "day_index",
        "ended", "already_claimed", "reward", "message")

    /**
     * One Boolean adapter serves ok, ended and already_claimed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "ok")

    /**
     * Shared by user_id and day_index.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

    private val nullableCheckInRewardConfigDtoAdapter: JsonAdapter<CheckInRewardConfigDto?> =
        moshi.adapter(CheckInRewardConfigDto::class.java, emptySet(), "reward")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    public override fun fromJson(reader: JsonReader): CheckInClaimResponseDto {
        // ok and user_id start as null so a missing key can be told apart from a parsed value. The
        // other locals start at the data class defaults, so an absent day_index stays 0.
        var ok: Boolean? = null
        var user_id: Int? = null
        var day_index: Int = 0
        var ended: Boolean = false
        var already_claimed: Boolean = false
        var reward: CheckInRewardConfigDto? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields from
                    // the server do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-nullable field throws here at once, even for
                // defaulted ones like day_index; an absent key is caught only after the loop.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                    reader)
                1 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                    "user_id", reader)
                2 -> day_index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "day_index", "day_index", reader)
                3 -> ended = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ended",
                    "ended", reader)
                4 -> already_claimed = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("already_claimed", "already_claimed", reader)
                // reward and message accept an explicit null and stay null.
                5 -> reward = nullableCheckInRewardConfigDtoAdapter.fromJson(reader)
                6 -> message = nullableStringAdapter.fromJson(reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // For example, {"ok":true} with no user_id throws missingProperty here, while
        // {"ok":true,"user_id":5} yields day_index 0, ended false and reward null.
        return CheckInClaimResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            day_index = day_index,
            ended = ended,
            already_claimed = already_claimed,
            reward = reward,
            message = message,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CheckInClaimResponseDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("day_index")
        intAdapter.toJson(writer, value_.day_index)
        writer.name("ended")
        booleanAdapter.toJson(writer, value_.ended)
        writer.name("already_claimed")
        booleanAdapter.toJson(writer, value_.already_claimed)
        writer.name("reward")
        nullableCheckInRewardConfigDtoAdapter.toJson(writer, value_.reward)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * The 45 is only an initial capacity; the result is
     * GeneratedJsonAdapter(CheckInClaimResponseDto).
     */
    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CheckInClaimResponseDto").append(')')
    }
}
