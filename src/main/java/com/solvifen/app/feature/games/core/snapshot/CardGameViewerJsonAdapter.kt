/*
 * Converts CardGameViewer values to and from a JSON object with keys user_id, seat and scope,
 * handing each value to an adapter fetched from the given Moshi once at construction. Reading
 * records in a bit mask which keys appeared. When all three keys are present it calls the primary
 * constructor. Otherwise it calls Kotlin's default-argument constructor through reflection, so the
 * missing properties take their declared defaults. Writing emits all three keys in a fixed order.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardGameViewerJsonAdapter(moshi: Moshi) : JsonAdapter<CardGameViewer>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * these names means renumbering those branches.
     */
    private val options = JsonReader.Options.of("user_id", "seat", "scope")

    private val nullableLongAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "userId")

    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "seat")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "scope")

    /**
     * Caches the reflective constructor lookup; threads racing on the first call may each look it
     * up and store an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<CardGameViewer>? = null

    override fun fromJson(reader: JsonReader): CardGameViewer {
        reader.beginObject()
        var userId: Long? = null
        var seat: Int? = null
        var scope: String? = null
        // Starts with every bit set; reading user_id, seat or scope clears bit 0, 1 or 2. A bit
        // still set tells the default-argument constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    seat = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    // A JSON null for scope is rejected with an exception naming both the property
                    // and the key, while user_id and seat may be null.
                    scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope", reader)
                    mask = mask and 0x04.inv()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and its
                    // value are both skipped and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so all three keys were read, e.g.
        // {"user_id":5,"seat":2,"scope":"x"}.
        if (mask == -8) {
            return CardGameViewer(userId, seat, scope as String)
        }
        val localConstructor = constructorRef ?: CardGameViewer::class.java.getDeclaredConstructor(
            java.lang.Long::class.java,
            java.lang.Integer::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The mask selects the defaults, and the trailing null fills the marker parameter that
        // only the synthetic constructor has.
        return localConstructor.newInstance(userId, seat, scope, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CardGameViewer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id") // id=0
        nullableLongAdapter.toJson(writer, value.userId)
        writer.name("seat") // id=1
        nullableIntAdapter.toJson(writer, value.seat)
        writer.name("scope") // id=2
        stringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardGameViewer").append(')')
    }
}
