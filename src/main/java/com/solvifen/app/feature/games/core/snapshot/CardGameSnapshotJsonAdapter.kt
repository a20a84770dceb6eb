/*
 * Converts CardGameSnapshot, a twenty-field record, to and from a JSON object with snake_case
 * keys. fromJson reads the object in one pass and maps each key to its index in options. It reads
 * the value with the adapter for that type and clears that index's bit in mask0. If no key is
 * missing, the constructor is called by name. Otherwise a reflected default-argument constructor,
 * cached in constructorRef, receives the mask, and each parameter whose bit is still set takes its
 * default. toJson writes all twenty keys in options order. Adapters are shared by type, so
 * sessionIdAdapter reads every string key and roomIdAdapter every non-null long key.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CardGameSnapshotJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameSnapshot>() {
    /**
     * The positions 0 to 19 here are the branch numbers in fromJson and the bit positions in
     * mask0. This list, the when branches and the constructor argument order must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("session_id", "game_key",
        "room_id", "status", "revision", "decision_revision", "status_revision", "rules_version",
        "server_time_ms", "viewer", "config", "teams", "host_user_id", "captain_user_id", "seats",
        "lobby", "clock", "match", "game", "actions")

    private val sessionIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "sessionId")

    /**
     * It returns a boxed Long, so a JSON null comes out as null; each call site turns that into an
     * exception.
     */
    private val roomIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "roomId")

    /**
     * Only rules_version uses the Int adapter.
     */
    private val rulesVersionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "rulesVersion")

    private val viewerAdapter: JsonAdapter<CardGameViewer> = moshi.adapter(CardGameViewer::class.java,
        emptySet(), "viewer")

    /**
     * Declared nullable, like the lobby, clock, match and game adapters; their call sites store an
     * explicit JSON null without raising an error.
     */
    private val configAdapter: JsonAdapter<CardGameConfig?> = moshi.adapter(CardGameConfig::class.java,
        emptySet(), "config")

    /**
     * The inner element type is boxed Integer, so each inner list holds Int objects rather than
     * primitives.
     */
    private val teamsAdapter: JsonAdapter<List<List<Int>>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType)),
        emptySet(), "teams")

    /**
     * A boxed Long lets JSON null through for host_user_id, and the same adapter also reads
     * captain_user_id.
     */
    private val hostUserIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "hostUserId")

    private val seatsAdapter: JsonAdapter<List<CardGameSeat>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardGameSeat::class.java),
        emptySet(), "seats")

    private val lobbyAdapter: JsonAdapter<CardGameLobby?> = moshi.adapter(CardGameLobby::class.java,
        emptySet(), "lobby")

    private val clockAdapter: JsonAdapter<CardGameClock?> = moshi.adapter(CardGameClock::class.java,
        emptySet(), "clock")

    private val matchAdapter: JsonAdapter<CardGameMatch?> = moshi.adapter(CardGameMatch::class.java,
        emptySet(), "match")

    private val gameAdapter: JsonAdapter<CardGameView?> = moshi.adapter(CardGameView::class.java,
        emptySet(), "game")

    private val actionsAdapter: JsonAdapter<List<CardGameActionEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardGameActionEntry::class.java),
        emptySet(), "actions")

    @Volatile
    private var constructorRef: Constructor<CardGameSnapshot>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("CardGameSnapshot").append(')') }

    public override fun fromJson(reader: JsonReader): CardGameSnapshot {
        var sessionId: String? = null
        var gameKey: String? = null
        // The primitive fields start at zero instead of null, because reflection cannot pass null
        // into a primitive parameter; a still-set mask bit makes the default replace the zero.
        var roomId: Long? = 0L
        var status: String? = null
        var revision: Long? = 0L
        var decisionRevision: Long? = 0L
        var statusRevision: Long? = 0L
        var rulesVersion: Int? = 0
        var serverTimeMs: Long? = 0L
        var viewer: CardGameViewer? = null
        var config: CardGameConfig? = null
        var teams: List<List<Int>>? = null
        var hostUserId: Long? = null
        var captainUserId: Long? = null
        var seats: List<CardGameSeat>? = null
        var lobby: CardGameLobby? = null
        var clock: CardGameClock? = null
        var match: CardGameMatch? = null
        var game: CardGameView? = null
        var actions: List<CardGameActionEntry>? = null
        // Bits 0 to 19 are used, one per key; a bit still set after the loop marks a key that
        // never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the matched index, or -1 for a key not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the entire value are consumed, so nested objects under
                    // unknown keys are skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required string stops parsing with an exception that names
                    // both the property and the JSON key.
                    sessionId = sessionIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sessionId", "session_id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // If a key appears twice, the later value overwrites the earlier one; its bit
                    // is already clear.
                    gameKey = sessionIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("gameKey", "game_key", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // Util.unexpectedNull(...) never returns null.
                    roomId = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("roomId", "room_id", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    status = sessionIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // Util.unexpectedNull(...) never returns null.
                    revision = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("revision", "revision", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // Util.unexpectedNull(...) never returns null.
                    decisionRevision = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("decisionRevision", "decision_revision", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    // Util.unexpectedNull(...) never returns null.
                    statusRevision = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("statusRevision", "status_revision", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    // rules_version must be a non-null integer; a JSON null throws here.
                    rulesVersion = rulesVersionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rulesVersion", "rules_version", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    // Util.unexpectedNull(...) never returns null.
                    serverTimeMs = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("serverTimeMs", "server_time_ms", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    // Util.unexpectedNull(...) never returns null.
                    viewer = viewerAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("viewer", "viewer", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    // An explicit null still clears the bit, so the stored null overrides any
                    // default for config.
                    config = configAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    teams = teamsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("teams", "teams", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    hostUserId = hostUserIdAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    // Shares the nullable Long adapter with host_user_id, so null is kept as is.
                    captainUserId = hostUserIdAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    seats = seatsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("seats", "seats", reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    lobby = lobbyAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    clock = clockAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
                17 -> {
                    match = matchAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }
                18 -> {
                    game = gameAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }
                19 -> {
                    // An empty array is accepted; only a null actions value is rejected.
                    actions = actionsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("actions", "actions", reader)
                    mask0 = mask0 and 524288.inv()
                }
            }
        }
        reader.endObject()
        // -1048576 is -(2^20), the mask with bits 0 to 19 clear. Example: a payload that lacks
        // only actions leaves bit 19 (524288) set. mask0 is then -524288, so the reflected path
        // runs and actions takes its default.
        return if (mask0 == -1048576) {
            // All parameters with defaults are set, invoke the constructor directly
            CardGameSnapshot(
                sessionId = sessionId!!,
                gameKey = gameKey!!,
                roomId = roomId!!,
                status = status!!,
                revision = revision!!,
                decisionRevision = decisionRevision!!,
                statusRevision = statusRevision!!,
                rulesVersion = rulesVersion!!,
                serverTimeMs = serverTimeMs!!,
                viewer = viewer!!,
                config = config,
                teams = teams!!,
                hostUserId = hostUserId,
                captainUserId = captainUserId,
                seats = seats!!,
                lobby = lobby,
                clock = clock,
                match = match,
                game = game,
                actions = actions!!
            )
        } else {
            // The types mirror the declaration: primitive classes for the non-null Long and Int
            // parameters and boxed Long for the two nullable ids. The three list parameters use
            // raw List because generic arguments are erased, and the Int mask and marker type come
            // last.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CardGameSnapshot> =
                this.constructorRef ?: CardGameSnapshot::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, CardGameViewer::class.java,
                        CardGameConfig::class.java, List::class.java, Long::class.javaObjectType,
                        Long::class.javaObjectType, List::class.java, CardGameLobby::class.java,
                        CardGameClock::class.java, CardGameMatch::class.java, CardGameView::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments are positional, so they must stay in step with the type list above;
            // reflection unboxes the boxed values in the primitive slots.
            localConstructor.newInstance(
                sessionId,
                gameKey,
                roomId,
                status,
                revision,
                decisionRevision,
                statusRevision,
                rulesVersion,
                serverTimeMs,
                viewer,
                config,
                teams,
                hostUserId,
                captainUserId,
                seats,
                lobby,
                clock,
                match,
                game,
                actions,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, `value`: CardGameSnapshot?) {
        // A null snapshot is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order; a null field is handed to its adapter, and the
        // writer's serializeNulls setting decides whether that pair is kept.
        writer.beginObject()
        writer.name("session_id")
        sessionIdAdapter.toJson(writer, value.sessionId)
        writer.name("game_key")
        sessionIdAdapter.toJson(writer, value.gameKey)
        writer.name("room_id")
        roomIdAdapter.toJson(writer, value.roomId)
        writer.name("status")
        sessionIdAdapter.toJson(writer, value.status)
        writer.name("revision")
        roomIdAdapter.toJson(writer, value.revision)
        writer.name("decision_revision")
        roomIdAdapter.toJson(writer, value.decisionRevision)
        writer.name("status_revision")
        roomIdAdapter.toJson(writer, value.statusRevision)
        writer.name("rules_version")
        rulesVersionAdapter.toJson(writer, value.rulesVersion)
        writer.name("server_time_ms")
        roomIdAdapter.toJson(writer, value.serverTimeMs)
        writer.name("viewer")
        viewerAdapter.toJson(writer, value.viewer)
        writer.name("config")
        configAdapter.toJson(writer, value.config)
        writer.name("teams")
        teamsAdapter.toJson(writer, value.teams)
        writer.name("host_user_id")
        hostUserIdAdapter.toJson(writer, value.hostUserId)
        writer.name("captain_user_id")
        hostUserIdAdapter.toJson(writer, value.captainUserId)
        writer.name("seats")
        seatsAdapter.toJson(writer, value.seats)
        writer.name("lobby")
        lobbyAdapter.toJson(writer, value.lobby)
        writer.name("clock")
        clockAdapter.toJson(writer, value.clock)
        writer.name("match")
        matchAdapter.toJson(writer, value.match)
        writer.name("game")
        gameAdapter.toJson(writer, value.game)
        writer.name("actions")
        actionsAdapter.toJson(writer, value.actions)
        writer.endObject()
    }
}
