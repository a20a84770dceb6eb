/*
 * Turns CyteNiaResponseDto into JSON and back through adapters borrowed from one Moshi instance.
 * fromJson matches keys against a fixed name list and records in a bitmask which optional ids
 * appeared. If both appeared it calls the primary constructor. Otherwise it calls a cached
 * constructor that fills the missing ones with their Kotlin defaults. toJson writes the same four
 * names in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes CyteNiaResponseDto by field order in options; unknown keys are skipped, not
 * rejected.
 */
class CyteNiaResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CyteNiaResponseDto>() {
    /**
     * selectName returns a key's index in this list (0 to 3), or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("peer_user_id", "items", "peer_last_read_message_id", "peer_last_delivered_message_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "peer_user_id")

    private val listOfC2CMessageItemDtoAdapter: JsonAdapter<List<C2CMessageItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, C2CMessageItemDto::class.java), emptySet(), "items")

    /**
     * One nullable adapter serves both id fields, so a JSON null is accepted for either.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "peer_last_read_message_id")

    /**
     * Volatile lets other threads see a constructor found by one; if two threads race, both simply
     * look it up.
     */
    @Volatile
    private var constructorRef: Constructor<CyteNiaResponseDto>? = null

    override fun fromJson(reader: JsonReader): CyteNiaResponseDto? {
        // Starts as all ones; bit 2 stands for peer_last_read_message_id and bit 3 for
        // peer_last_delivered_message_id, and a bit still set means use that parameter's default.
        var mask0 = -1
        var peer_user_id: Int? = null
        var items: List<C2CMessageItemDto>? = null
        var peer_last_read_message_id: Long? = null
        var peer_last_delivered_message_id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Drops both the unknown name and its whole value, so extra server keys never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required field fails here, at the key, rather than later
                // as a missing property.
                0 -> peer_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id", "peer_user_id", reader)
                1 -> items = listOfC2CMessageItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                2 -> {
                    peer_last_read_message_id = nullableLongAdapter.fromJson(reader)
                    // Clears bit 2 (value 4) even when the value read is null, so an explicit null
                    // counts as present; -1 becomes 0xFFFFFFFB.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    peer_last_delivered_message_id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // Bits 2 and 3 both cleared means both optional keys were present; with only the read id,
        // mask0 is 0xFFFFFFFB and the else branch runs.
        if (mask0 == 0xFFFFFFF3.toInt()) {
            return CyteNiaResponseDto(
                peer_user_id = peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                peer_last_read_message_id = peer_last_read_message_id,
                peer_last_delivered_message_id = peer_last_delivered_message_id
            )
        } else {
            // The extra int parameter takes mask0 and the marker slot marks this default-filling
            // overload; the lookup runs once and is then cached.
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?: (CyteNiaResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            return localConstructorRef.newInstance(
                peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
                items ?: throw Util.missingProperty("items", "items", reader),
                peer_last_read_message_id,
                peer_last_delivered_message_id,
                mask0,
                null
            )        }
    }

    override fun toJson(writer: JsonWriter, value_: CyteNiaResponseDto?) {
        if (value_ == null) {
            // Null values must be handled by wrapping this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("peer_user_id")
        intAdapter.toJson(writer, value_.peer_user_id)
        writer.name("items")
        listOfC2CMessageItemDtoAdapter.toJson(writer, value_.items)
        writer.name("peer_last_read_message_id")
        nullableLongAdapter.toJson(writer, value_.peer_last_read_message_id)
        writer.name("peer_last_delivered_message_id")
        nullableLongAdapter.toJson(writer, value_.peer_last_delivered_message_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("C2CMessagesResponseDto").append(')') }
}
