/*
 * Converts JSON objects to and from UserCurrentLantaRenDto through Moshi. user_id and present are
 * required and checked after the loop with missingProperty. Only room, the sole field with a
 * default, has a mask bit. When room was read, the normal constructor is called; otherwise a
 * cached reflected constructor receives the mask so room takes its default. toJson writes the
 * three keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserCurrentLantaRenDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserCurrentLantaRenDto>() {
    /**
     * Index order (user_id 0, present 1, room 2) must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "present",
            "room")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "user_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "present")

    private val nullableUserCurrentLantaRenInfoDtoAdapter:
            JsonAdapter<UserCurrentLantaRenInfoDto?> =
        moshi.adapter(UserCurrentLantaRenInfoDto::class.java, emptySet(), "room")

    /**
     * Set only on the path where room is absent, and reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<UserCurrentLantaRenDto>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("UserCurrentLantaRenDto").append(')')
        }

    /**
     * userId and present are nullable locals so an absent key can be told apart from a real value.
     */
    override fun fromJson(reader: JsonReader): UserCurrentLantaRenDto {
        var userId: Int? = null
        var present: Boolean? = null
        var room: UserCurrentLantaRenInfoDto? = null
        // Bit 2 matches room's parameter position; user_id and present have no bit, since they
        // have no default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required field throws here, while an absent key throws
                // only after the loop.
                0 -> userId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                            "user_id", reader)
                1 -> present = this.booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("present", "present", reader)
                2 -> {
                    room = this.nullableUserCurrentLantaRenInfoDtoAdapter.fromJson(reader)
                    // 0xFFFFFFFB is ~0x4, clearing bit 2 to record that room was present, even if
                    // its value was null.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when room was read; if it was absent the mask stays -1 and the reflected path
        // runs.
        if (mask == 0xFFFFFFFB.toInt()) {
            return UserCurrentLantaRenDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                present = present ?: throw Util.missingProperty("present", "present", reader),
                room = room,
            )
        }
        val localConstructor: Constructor<UserCurrentLantaRenDto>? =
            this.constructorRef
        val constructor: Constructor<UserCurrentLantaRenDto> = if (localConstructor
                    == null) {
            // The parameter list must follow the properties, then the Int mask, then the marker
            // type.
            val constructor = UserCurrentLantaRenDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, UserCurrentLantaRenInfoDto::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }
        // The required checks repeat here because this path is reached independently of the direct
        // call; bit 2 still set makes the constructor use room's default.
        return constructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            present ?: throw Util.missingProperty("present", "present", reader),
            room,
            mask,
            null
        )
    }

    /**
     * A null value throws; nullable use requires wrapping this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UserCurrentLantaRenDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        this.intAdapter.toJson(writer, value_.user_id)
        writer.name("present")
        this.booleanAdapter.toJson(writer, value_.present)
        writer.name("room")
        this.nullableUserCurrentLantaRenInfoDtoAdapter.toJson(writer, value_.room)
        writer.endObject()
    }
}
