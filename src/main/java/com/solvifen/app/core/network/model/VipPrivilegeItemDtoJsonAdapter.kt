/*
 * Converts between JSON objects and VipPrivilegeItemDto for Moshi, using per-type adapters fetched
 * from the Moshi instance once, at construction. fromJson matches each key by its index in the
 * options table and stores the value in a local. For each field that has a default, it also clears
 * one bit of a mask. After the object closes, it calls the constructor directly, or a cached
 * reflective constructor that takes the mask when some defaulted field was absent. toJson writes
 * all eleven fields in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class VipPrivilegeItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipPrivilegeItemDto>() {
    /**
     * Key order fixes the indices selectName returns, so the when branches in fromJson must stay
     * in step with it: "instructions_img" is 4 and "is_elite" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "type", "title", "instructions", "instructions_img", "icon", "noicon",
            "content", "sort", "is_enabled", "is_elite")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "instructions")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_enabled")

    /**
     * Filled on first need and then reused; if two threads race, both look it up and either result
     * is kept.
     */
    @Volatile
    private var constructorRef: Constructor<VipPrivilegeItemDto>? = null

    /**
     * 41 is exactly the length of the text built: 21 + 19 + 1 characters.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("VipPrivilegeItemDto").append(')') }

    override fun fromJson(reader: JsonReader): VipPrivilegeItemDto {
        var id: Int? = null
        var type: Int? = null
        var title: String? = null
        var instructions: String? = null
        var instructions_img: String? = null
        var icon: String? = null
        var noicon: String? = null
        var content: String? = null
        // Placeholders only: a value reaches the object only when its mask bit was cleared,
        // because a set bit makes the defaults constructor ignore the argument.
        var sort = 0
        var is_enabled = false
        var is_elite = false
        // Starts with every bit set. Bits 3 to 10 (values 8 to 1024) match the positions of the
        // eight defaulted parameters and are cleared when that key is read, so a set bit means use
        // the default.
        var `mask$0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, while a missing id is only reported after the
                // object ends; a key seen twice keeps its last value.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                3 -> {
                    instructions = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 8.inv()
                }
                4 -> {
                    instructions_img = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 16.inv()
                }
                5 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 32.inv()
                }
                6 -> {
                    noicon = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 64.inv()
                }
                7 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    `mask$0` = `mask$0` and 128.inv()
                }
                8 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                        reader)
                    `mask$0` = `mask$0` and 256.inv()
                }
                9 -> {
                    is_enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_enabled", "is_enabled", reader)
                    `mask$0` = `mask$0` and 512.inv()
                }
                10 -> {
                    is_elite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "is_elite", "is_elite", reader)
                    `mask$0` = `mask$0` and 1024.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be consumed.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2041 is -1 minus 2040, the sum 8+16+...+1024, so this holds only when all eight
        // defaulted keys appeared.
        if (`mask$0` == -2041) {
            @Suppress("UNCHECKED_CAST")
            return VipPrivilegeItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                instructions = instructions,
                instructions_img = instructions_img,
                icon = icon,
                noicon = noicon,
                content = content,
                sort = sort,
                is_enabled = is_enabled,
                is_elite = is_elite,
            )
        } else {
            // Example: JSON with only id, type, title and sort gives mask -1 & ~256 = -257, so the
            // five optional strings and both flags take their defaults through this constructor.
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<VipPrivilegeItemDto> = this.constructorRef ?:
                    VipPrivilegeItemDto::class.java.getDeclaredConstructor(Int::class.java,
                    Int::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.java,
                    Boolean::class.java, Boolean::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The required fields are checked before reflection creates anything, and the final
            // null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                instructions,
                instructions_img,
                icon,
                noicon,
                content,
                sort,
                is_enabled,
                is_elite,
                `mask$0`,
                null
            )
        }
    }

    /**
     * Every key is written, and whether a null optional value appears depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: VipPrivilegeItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("instructions")
        nullableStringAdapter.toJson(writer, value_.instructions)
        writer.name("instructions_img")
        nullableStringAdapter.toJson(writer, value_.instructions_img)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("noicon")
        nullableStringAdapter.toJson(writer, value_.noicon)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, value_.is_enabled)
        writer.name("is_elite")
        booleanAdapter.toJson(writer, value_.is_elite)
        writer.endObject()
    }
}
