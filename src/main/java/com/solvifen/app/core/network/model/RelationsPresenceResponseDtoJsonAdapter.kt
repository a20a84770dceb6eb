/*
 * Reads and writes the JSON object with the keys server_now and items for
 * RelationsPresenceResponseDto. fromJson walks the object once and matches each name to an index
 * in options. It hands each value to the long or list adapter and clears one bit of mask0 for each
 * field it reads. Once the object closes, a fully cleared mask means the primary constructor is
 * called directly. Any other mask goes to a reflectively found constructor that is cached in
 * constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RelationsPresenceResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RelationsPresenceResponseDto>() {
    /**
     * selectName returns 0 for server_now, 1 for items and -1 for any other name, and the when
     * branches rely on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("server_now", "items")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "server_now")

    private val listOfRelationsPresenceItemDtoAdapter:
        JsonAdapter<List<RelationsPresenceItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        RelationsPresenceItemDto::class.java), emptySet(), "items")

    /**
     * This is found on the first read that lacks a field and reused afterwards; it is volatile so
     * other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<RelationsPresenceResponseDto>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("RelationsPresenceResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): RelationsPresenceResponseDto {
        var server_now: Long = 0L
        var items: List<RelationsPresenceItemDto>? = null
        // All bits start set, with bit 0 tracking server_now and bit 1 tracking items; a set bit
        // means that field was not read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    server_now = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("server_now", "server_now", reader)
                    // A repeated key overwrites the earlier value, and clearing the same bit again
                    // changes nothing.
                    mask0 = mask0 and 0XFFFFFFFE.toInt()
                }
                1 -> {
                    items = listOfRelationsPresenceItemDtoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0XFFFFFFFD.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC has exactly bits 0 and 1 cleared, so an object such as
        // {"server_now":5,"items":[]} ends up here.
        if (mask0 == 0XFFFFFFFC.toInt()) {
            return RelationsPresenceResponseDto(
                server_now = server_now,
                items = items!!,
            )
        } else {
            // If only items is present, the mask is 0xFFFFFFFD. This constructor takes that mask
            // and a marker, which is Kotlin's convention for filling the flagged parameters from
            // their declared defaults.
            val localConstructor: Constructor<RelationsPresenceResponseDto> =
                this.constructorRef ?:
                    RelationsPresenceResponseDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            return localConstructor.newInstance(server_now,items,mask0,null)
        }
    }

    override fun
            toJson(writer: JsonWriter, value_: RelationsPresenceResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("server_now")
        longAdapter.toJson(writer, value_.server_now)
        writer.name("items")
        listOfRelationsPresenceItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
