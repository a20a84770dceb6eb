/*
 * Serialises the start-game request to and from JSON with the keys "provider", "game_id" and
 * "max_players". One String adapter and one Int adapter are obtained from Moshi at construction.
 * The String adapter serves both string fields. fromJson accepts the keys in any order and fills
 * defaults afterwards. toJson writes all three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EntertainmentStartGameRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EntertainmentStartGameRequestDto>() {
    /**
     * The indices of these names match the fromJson branches: 0 for provider, 1 for game_id, 2 for
     * max_players, and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("provider", "game_id",
            "max_players")

    /**
     * The same String adapter decodes and encodes both provider and game_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        kotlin.collections.emptySet(), "provider")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        kotlin.collections.emptySet(), "max_players")

    override fun fromJson(reader: JsonReader): EntertainmentStartGameRequestDto {
        var provider: String? = null
        var gameId: String? = null
        var maxPlayers: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider", "provider", reader)
                1 -> gameId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("game_id", "game_id", reader)
                // max_players must be a JSON number readable as an Int; a null value throws rather
                // than reverting to 4.
                2 -> maxPlayers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_players", "max_players", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed entirely so the loop can reach the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"game_id":"g1"} yields provider "sud", game_id "g1" and max_players 4,
        // while an object without game_id throws.
        return EntertainmentStartGameRequestDto(
            provider = provider ?: "sud",
            game_id = gameId ?: throw Util.missingProperty("game_id", "game_id", reader),
            max_players = maxPlayers ?: 4
        )
    }

    override fun toJson(writer: JsonWriter, value_: EntertainmentStartGameRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Default values are written out explicitly, so every encoded request carries all three
        // keys even when the caller left provider and max_players unset.
        writer.beginObject()
        writer.name("provider")
        stringAdapter.toJson(writer, value_.provider)
        writer.name("game_id")
        stringAdapter.toJson(writer, value_.game_id)
        writer.name("max_players")
        intAdapter.toJson(writer, value_.max_players)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("EntertainmentStartGameRequestDto").append(
                ')')
        }
}
