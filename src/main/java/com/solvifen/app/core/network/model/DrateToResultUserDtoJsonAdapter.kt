/*
 * Converts DrateToResultUserDto to and from JSON with Moshi. fromJson reads the keys in any order
 * and records in a bit mask which of the six were present. It builds the object through the
 * primary constructor when all six appear. When any are missing, it uses the Kotlin defaults
 * constructor, looked up once by reflection and then cached. toJson always writes all six keys in
 * a fixed order, and both directions share per-type adapters taken from Moshi when the adapter is
 * constructed.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DrateToResultUserDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DrateToResultUserDto>() {

    /**
     * Cached defaults constructor, filled the first time a partial object is read; if two threads
     * race here, the worst case is that both repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DrateToResultUserDto>? = null

    /**
     * The key order here fixes the indexes that selectName returns, and the when branches and mask
     * bits in fromJson depend on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_id", "nick_name", "head_image", "amount", "is_mysterious_in_room", "rank")
    /**
     * This one adapter is reused for both user_id and rank.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nick_name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "amount")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "is_mysterious_in_room")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("DrateToResultUserDto").append(')')
    }

    /**
     * If a key appears twice, its last value wins. An explicit JSON null for user_id, amount,
     * is_mysterious_in_room or rank throws, while a null nick_name or head_image is accepted.
     */
    override fun fromJson(reader: JsonReader): DrateToResultUserDto {
        var userId = 0
        var nickName: String? = null
        var headImage: String? = null
        var amount = 0L
        var isMysterious = false
        var rank = 0
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key makes selectName return -1, and that key and its value are then
            // skipped.
            when (reader.selectName(options)) {
                0 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    headImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    isMysterious = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_mysterious_in_room", "is_mysterious_in_room", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
                    mask = mask and 0x20.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // The low six bits are all cleared only when every key was seen, and -1 with bits 0 to 5
        // cleared equals -64.
        if (mask == -64) {
            return DrateToResultUserDto(
                user_id = userId,
                nick_name = nickName,
                head_image = headImage,
                amount = amount,
                is_mysterious_in_room = isMysterious,
                rank = rank,
            )
        }
        // Some properties were absent: use the synthetic defaults constructor
        val localConstructor: Constructor<DrateToResultUserDto> = this.constructorRef
            ?: DrateToResultUserDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Each set bit in mask tells the synthetic constructor that the matching parameter should
        // take its declared default. For example, JSON holding only user_id and rank leaves mask
        // at -34, so nick_name, head_image, amount and is_mysterious_in_room get their defaults.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            userId,
            nickName,
            headImage,
            amount,
            isMysterious,
            rank,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DrateToResultUserDto?) {
        // A null value throws instead of being written as JSON null; wrapping the adapter with
        // nullSafe handles null values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("user_id"); intAdapter.toJson(writer, value_.user_id)
        // Null names and images are passed to the nullable adapter rather than being skipped.
        writer.name("nick_name"); nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image"); nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("amount"); longAdapter.toJson(writer, value_.amount)
        writer.name("is_mysterious_in_room"); booleanAdapter.toJson(writer, value_.is_mysterious_in_room)
        writer.name("rank"); intAdapter.toJson(writer, value_.rank)
        writer.endObject()
    }
}
