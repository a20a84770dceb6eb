/*
 * Converts RoomLogDetailDto to and from JSON objects whose five keys are all optional, passing
 * each value to a Moshi adapter for its type. fromJson records in a bitmask which keys appeared.
 * If every key appeared, it calls the constructor directly. Otherwise it calls a cached reflective
 * constructor that applies the class's defaults. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomLogDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomLogDetailDto>() {
    /**
     * Holds the default-arguments constructor, looked up on the first fromJson call that lacks a
     * key. It is volatile so other threads see the stored reference, and two threads racing may
     * each look it up once.
     */
    @Volatile
    private var constructorRef: Constructor<RoomLogDetailDto>? = null

    /**
     * The key order sets the indexes that selectName returns, so the when branches and the mask
     * bits in fromJson must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "cover", "seat",
            "seats", "until")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "seat")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "until")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("RoomLogDetailDto").append(')') }

    override fun fromJson(reader: JsonReader): RoomLogDetailDto {
        var title: String? = null
        var cover: String? = null
        var seat: Int? = null
        var seats: Int? = null
        var until: Long? = null
        // Starts with every bit set, and each key read clears its bit (title is bit 0, until is
        // bit 4). A bit still set tells the constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names missing from options; those name/value pairs are
            // skipped, so extra fields in the payload are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is stored as null and still clears the bit, so it
                    // overrides the default instead of falling back to it.
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    seat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    seats = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    until = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0–4 cleared, meaning all five keys were seen. For example,
        // JSON with only title and seats clears bits 0 and 3, giving 0xfffffff6, so the reflective
        // path runs.
        if (mask0 == 0xffffffe0.toInt()) {
            // Every parameter with a default was present in the JSON
            return RoomLogDetailDto(title, cover, seat, seats, until)
        }
        val localConstructor: Constructor<RoomLogDetailDto> = this.constructorRef ?:
                RoomLogDetailDto::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The Int argument is the mask that tells the constructor which parameters to default, and
        // the null fills the marker slot.
        return localConstructor.newInstance(title, cover, seat, seats, until, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomLogDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether null entries show up in the
        // output depends on the writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("seat")
        nullableIntAdapter.toJson(writer, value_.seat)
        writer.name("seats")
        nullableIntAdapter.toJson(writer, value_.seats)
        writer.name("until")
        nullableLongAdapter.toJson(writer, value_.until)
        writer.endObject()
    }
}
