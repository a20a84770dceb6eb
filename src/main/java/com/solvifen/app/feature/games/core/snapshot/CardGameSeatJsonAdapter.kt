/*
 * Converts CardGameSeat to and from a snake_case JSON object with Moshi. Reading walks the
 * object's names, decodes each known value with a shared primitive adapter and clears that key's
 * bit in a mask, skipping unknown keys. When every key was present the constructor is called
 * directly; otherwise a reflectively found defaults constructor fills the absent fields. Writing
 * emits all sixteen keys in the order the reader lists them.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameSeatJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameSeat>() {
    /**
     * Each name's index is both the branch chosen in fromJson and the mask bit it clears (index i
     * clears 1 shl i), so reordering or inserting a name must shift both.
     */
    private val options = JsonReader.Options.of("seat", "seat_key", "user_id", "is_bot", "bot_profile_index", "team", "is_captain", "captain_priority", "join_order", "ready", "presence", "timeout_strikes", "away_since_ms", "grace_until_ms", "display_name", "avatar_url")
    /**
     * Primitive Int adapter, so fromJson turns a JSON null for seat, captain_priority or
     * timeout_strikes into an unexpectedNull error.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "seat")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "seatKey")
    /**
     * Boxed Long type, so a JSON null reaches user_id, away_since_ms and grace_until_ms as null
     * instead of failing.
     */
    private val longAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "userId")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isBot")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "botProfileIndex")
    @Volatile private var cachedConstructor: Constructor<CardGameSeat>? = null

    override fun fromJson(reader: JsonReader): CardGameSeat {
        var seat = 0; var seatKey: String? = null; var userId: Long? = null; var isBot = false
        var botProfileIndex: Int? = null; var team: Int? = null; var isCaptain = false
        var captainPriority = 0; var joinOrder: Int? = null; var ready = false; var presence: String? = null
        var timeoutStrikes = 0; var awaySinceMs: Long? = null; var graceUntilMs: Long? = null
        // All 32 bits start set and each key found clears its own low bit, so any low-16 bits
        // still set at the end mark fields that take their declared default.
        var displayName: String? = null; var avatarUrl: String? = null; var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A non-null field rejects an explicit JSON null rather than falling back to its
                // default; only a missing key gets the default.
                0 -> { seat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat", "seat", reader); mask = mask and 1.inv() }
                1 -> { seatKey = stringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { userId = longAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { isBot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBot", "is_bot", reader); mask = mask and 8.inv() }
                4 -> { botProfileIndex = nullableIntAdapter.fromJson(reader); mask = mask and 16.inv() }
                5 -> { team = nullableIntAdapter.fromJson(reader); mask = mask and 32.inv() }
                6 -> { isCaptain = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCaptain", "is_captain", reader); mask = mask and 64.inv() }
                7 -> { captainPriority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captainPriority", "captain_priority", reader); mask = mask and 128.inv() }
                8 -> { joinOrder = nullableIntAdapter.fromJson(reader); mask = mask and 256.inv() }
                9 -> { ready = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ready", "ready", reader); mask = mask and 512.inv() }
                10 -> { presence = stringAdapter.fromJson(reader); mask = mask and 1024.inv() }
                11 -> { timeoutStrikes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeoutStrikes", "timeout_strikes", reader); mask = mask and 2048.inv() }
                12 -> { awaySinceMs = longAdapter.fromJson(reader); mask = mask and 4096.inv() }
                13 -> { graceUntilMs = longAdapter.fromJson(reader); mask = mask and 8192.inv() }
                14 -> { displayName = stringAdapter.fromJson(reader); mask = mask and 16384.inv() }
                15 -> { avatarUrl = stringAdapter.fromJson(reader); mask = mask and 32768.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Clearing all 16 low bits leaves only the upper half set, which is -65536. For example,
        // an object lacking only avatar_url keeps bit 15 set, giving -32768, and takes the
        // reflective path below.
        if (mask == -65536) return CardGameSeat(seat = seat, seatKey = seatKey, userId = userId, isBot = isBot, botProfileIndex = botProfileIndex, team = team, isCaptain = isCaptain, captainPriority = captainPriority, joinOrder = joinOrder, ready = ready, presence = presence, timeoutStrikes = timeoutStrikes, awaySinceMs = awaySinceMs, graceUntilMs = graceUntilMs, displayName = displayName, avatarUrl = avatarUrl)
        // The parameter types must list CardGameSeat's constructor parameters in declaration
        // order, then the Int mask and the marker, matching the constructor Kotlin declares for
        // default arguments. Any change to the class's fields must be mirrored here.
        val ctor = cachedConstructor ?: CardGameSeat::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Long::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
        // Fields whose bit is still set get their declared defaults, so the zero, false or null
        // locals passed for them are ignored. The marker argument is null.
        return ctor.newInstance(seat, seatKey, userId, isBot, botProfileIndex, team, isCaptain, captainPriority, joinOrder, ready, presence, timeoutStrikes, awaySinceMs, graceUntilMs, displayName, avatarUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CardGameSeat?) {
        // Null is refused directly; a caller that needs null support wraps this adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Nullable fields holding null are still written by name; whether they appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("seat"); intAdapter.toJson(writer, value.seat)
        writer.name("seat_key"); stringAdapter.toJson(writer, value.seatKey)
        writer.name("user_id"); longAdapter.toJson(writer, value.userId)
        writer.name("is_bot"); booleanAdapter.toJson(writer, value.isBot)
        writer.name("bot_profile_index"); nullableIntAdapter.toJson(writer, value.botProfileIndex)
        writer.name("team"); nullableIntAdapter.toJson(writer, value.team)
        writer.name("is_captain"); booleanAdapter.toJson(writer, value.isCaptain)
        writer.name("captain_priority"); intAdapter.toJson(writer, value.captainPriority)
        writer.name("join_order"); nullableIntAdapter.toJson(writer, value.joinOrder)
        writer.name("ready"); booleanAdapter.toJson(writer, value.ready)
        writer.name("presence"); stringAdapter.toJson(writer, value.presence)
        writer.name("timeout_strikes"); intAdapter.toJson(writer, value.timeoutStrikes)
        writer.name("away_since_ms"); longAdapter.toJson(writer, value.awaySinceMs)
        writer.name("grace_until_ms"); longAdapter.toJson(writer, value.graceUntilMs)
        writer.name("display_name"); stringAdapter.toJson(writer, value.displayName)
        writer.name("avatar_url"); stringAdapter.toJson(writer, value.avatarUrl)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CardGameSeat)"
}
