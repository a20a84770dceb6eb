/*
 * Converts a CardGameLobby to and from a JSON object with the keys auto_start_at_ms and all_ready,
 * and hands each value to its own Moshi adapter. fromJson records which keys arrived in a bit
 * mask. When both keys arrived, it builds the object directly. Otherwise it calls Kotlin's
 * default-argument constructor, which it finds by reflection once and caches in constructorRef.
 * toJson always writes both keys in a fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameLobbyJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameLobby>() {
    private val options: JsonReader.Options = JsonReader.Options.of("auto_start_at_ms", "all_ready")

    private val autoStartAtMsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "autoStartAtMs")

    private val allReadyAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "allReady")

    @Volatile
    private var constructorRef: Constructor<CardGameLobby>? = null

    public override fun fromJson(reader: JsonReader): CardGameLobby {
        // Starts with every bit set, and reading key n clears bit n. Any bit still set after the
        // loop marks a property that should take its default value.
        var _flags: Int = -1
        var autoStartAtMs: Long? = null
        var allReady: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    autoStartAtMs = this.autoStartAtMsAdapter.fromJson(reader)
                    _flags = _flags and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null here throws a data exception that names allReady and all_ready.
                    // An explicit null for auto_start_at_ms is kept instead, and it still clears
                    // bit 0.
                    allReady = this.allReadyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("allReady", "all_ready", reader)
                    _flags = _flags and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a body with only all_ready leaves 0xfffffffd, which fails this test. The
        // remaining bit 0 then tells the default constructor to supply autoStartAtMs.
        if (_flags == 0xfffffffc.toInt()) {
            return CardGameLobby(
                autoStartAtMs = autoStartAtMs,
                allReady = allReady
            )
        } else {
            // The trailing Int and marker are the mask and placeholder parameters of Kotlin's
            // default-argument constructor. Two threads may both look it up, but both get the same
            // constructor.
            val localConstructor: Constructor<CardGameLobby>? = this.constructorRef ?:
                    CardGameLobby::class.java.getDeclaredConstructor(Long::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val `localInstance`: CardGameLobby = localConstructor!!.newInstance(autoStartAtMs,
                    allReady, _flags, null)
            return `localInstance`
        }
    }

    public override fun toJson(writer: JsonWriter, value: CardGameLobby?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auto_start_at_ms")
        this.autoStartAtMsAdapter.toJson(writer, value.autoStartAtMs)
        writer.name("all_ready")
        this.allReadyAdapter.toJson(writer, value.allReady)
        writer.endObject()
    }

    /**
     * The capacity of 35 equals the 21 + 13 + 1 characters of the resulting text.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("CardGameLobby").append(')') }
}
