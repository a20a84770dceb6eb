/*
 * Converts EntertainmentGameStateDto to and from JSON objects with the eight known keys. fromJson
 * reads the keys in any order into nullable locals, rejects explicit nulls and skips unknown keys.
 * It then fills absent keys with defaults and throws only when room_id is missing. toJson writes
 * every field in a fixed order, whether or not it holds a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EntertainmentGameStateDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EntertainmentGameStateDto>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * numbered branches in fromJson; a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "status", "provider",
            "game_id", "max_players", "started_by_user_id", "started_at", "players_user_ids")

    /**
     * Shared by all five Int fields, just as the string adapter below is shared by all three
     * String fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "room_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    /**
     * The element type uses the boxed Integer class because a Java List cannot hold primitive
     * ints.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "players_user_ids")

    public override fun toString(): String = "GeneratedJsonAdapter(EntertainmentGameStateDto)"

    /**
     * The locals start as null so the end of the method can tell a key that never appeared from
     * one that did; a repeated key simply overwrites the earlier value.
     */
    public override fun fromJson(reader: JsonReader): EntertainmentGameStateDto {
        var room_id: Int? = null
        var status: String? = null
        var provider: String? = null
        var game_id: String? = null
        var max_players: Int? = null
        var started_by_user_id: Int? = null
        var started_at: Int? = null
        var players_user_ids: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a key that is present throws here rather than falling back to
                // the default, so {"room_id":null} fails.
                0 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
                        "room_id", reader)

                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)

                2 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
                        "provider", reader)

                3 -> game_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game_id",
                        "game_id", reader)

                4 -> max_players = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_players",
                        "max_players", reader)

                5 -> started_by_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("started_by_user_id",
                        "started_by_user_id", reader)

                6 -> started_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("started_at",
                        "started_at", reader)

                7 -> players_user_ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("players_user_ids", "players_user_ids", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These fallbacks mirror the constructor defaults and must be kept in step with them. For
        // example, {"room_id":7,"extra":1} gives status "off", provider "sud", max_players 4,
        // started_at 0 and an empty player list, while any object without room_id fails.
        return EntertainmentGameStateDto(
            room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            status = status ?: "off",
            provider = provider ?: "sud",
            game_id = game_id ?: "",
            max_players = max_players ?: 4,
            started_by_user_id = started_by_user_id ?: 0,
            started_at = started_at ?: 0,
            players_user_ids = players_user_ids ?: emptyList(),
        )
    }

    /**
     * Every field is written even when it equals its default, so a round trip always reproduces
     * all eight keys.
     */
    public override fun toJson(writer: JsonWriter, value_: EntertainmentGameStateDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("provider")
        stringAdapter.toJson(writer, value_.provider)
        writer.name("game_id")
        stringAdapter.toJson(writer, value_.game_id)
        writer.name("max_players")
        intAdapter.toJson(writer, value_.max_players)
        writer.name("started_by_user_id")
        intAdapter.toJson(writer, value_.started_by_user_id)
        writer.name("started_at")
        intAdapter.toJson(writer, value_.started_at)
        writer.name("players_user_ids")
        listOfIntAdapter.toJson(writer, value_.players_user_ids)
        writer.endObject()
    }
}
