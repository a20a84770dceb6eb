/*
 * Converts CardGameSnapshotEvent to and from a JSON object with the keys game_key, room_id,
 * session_id, revision and snapshot. fromJson reads the object in one pass and matches each key to
 * its index in options. It reads the value with the adapter for its type and clears that index's
 * bit in a mask. If all five keys arrive, the constructor is called by name. Otherwise a reflected
 * default-argument constructor is looked up once, cached in constructorRef, and given the mask.
 * toJson writes the same five keys in a fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CardGameSnapshotEventJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameSnapshotEvent>() {
    /**
     * The position of each name is its branch number in fromJson and its bit in the mask, so
     * reordering or inserting a name shifts both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("game_key", "room_id",
        "session_id", "revision", "snapshot")

    /**
     * One adapter serves both string keys, game_key and session_id.
     */
    private val gameKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "gameKey")

    /**
     * Shared by room_id and revision; it hands back a boxed Long, so a JSON null comes out as null
     * and is rejected at each call site.
     */
    private val roomIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "roomId")

    private val snapshotAdapter: JsonAdapter<CardGameSnapshot> =
        moshi.adapter(CardGameSnapshot::class.java, emptySet(), "snapshot")

    /**
     * Set the first time an object with a missing key is read, then reused; a race between threads
     * only repeats the lookup of the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CardGameSnapshotEvent>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CardGameSnapshotEvent").append(')') }

    public override fun fromJson(reader: JsonReader): CardGameSnapshotEvent {
        var gameKey: String? = null
        // A non-null placeholder is needed because reflection cannot pass null to a primitive long
        // parameter; the still-set mask bit makes the default replace it.
        var roomId: Long? = 0L
        var sessionId: String? = null
        var revision: Long? = 0L
        var snapshot: CardGameSnapshot? = null
        // All bits start set, and bit n is cleared when the key at options index n is read, so a
        // bit left set marks an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and its whole value are consumed so that
                    // the next selectName starts at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    gameKey = gameKeyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("gameKey", "game_key", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Util.unexpectedNull(...) never returns null.
                    roomId = roomIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("roomId", "room_id", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    sessionId = gameKeyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sessionId", "session_id", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    revision = roomIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("revision", "revision", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    // An explicit JSON null is stored and its bit is cleared, so null wins over
                    // any default.
                    snapshot = snapshotAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // -32 is the mask with the low five bits clear. Example: if only snapshot is missing, the
        // mask ends at -16 with bit 4 (16) still set, so the else branch runs.
        return if (mask0 == -32) {
            CardGameSnapshotEvent(
                gameKey = gameKey!!,
                roomId = roomId!!,
                sessionId = sessionId!!,
                revision = revision!!,
                snapshot = snapshot
            )
        } else {
            // The signature lists the declared parameters in order, then the Int mask and the
            // marker type; any mismatch throws NoSuchMethodException on the first incomplete read.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CardGameSnapshotEvent> =
                this.constructorRef ?: CardGameSnapshotEvent::class.java.getDeclaredConstructor(
                    String::class.java, Long::class.javaPrimitiveType, String::class.java,
                        Long::class.javaPrimitiveType, CardGameSnapshot::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments are positional and follow the signature above; the marker slot takes
            // null.
            localConstructor.newInstance(
                gameKey,
                roomId,
                sessionId,
                revision,
                snapshot,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, `value`: CardGameSnapshotEvent?) {
        // A null event is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("game_key")
        gameKeyAdapter.toJson(writer, value.gameKey)
        writer.name("room_id")
        roomIdAdapter.toJson(writer, value.roomId)
        writer.name("session_id")
        gameKeyAdapter.toJson(writer, value.sessionId)
        writer.name("revision")
        roomIdAdapter.toJson(writer, value.revision)
        writer.name("snapshot")
        snapshotAdapter.toJson(writer, value.snapshot)
        writer.endObject()
    }
}
