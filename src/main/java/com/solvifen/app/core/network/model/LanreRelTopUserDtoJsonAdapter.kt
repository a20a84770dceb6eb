/*
 * Converts LanreRelTopUserDto to and from JSON objects with Moshi. fromJson reads the object key
 * by key and matches each name against a fixed option list. It stores each value in a local and
 * clears a mask bit for every defaulted parameter it sees; unknown keys are skipped. If every
 * defaulted parameter arrived, it calls the normal constructor; otherwise a cached reflective
 * constructor takes the mask so the class fills in its own defaults. toJson writes all seven keys
 * back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LanreRelTopUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LanreRelTopUserDto>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "score_ticket",
            "nick_name", "head_image", "avatar_frame_id", "avatar_frame_img", "is_mysterious_in_room")

    /**
     * Shared by user_id and score_ticket for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "nick_name")

    /**
     * Uses the boxed Integer type so avatar_frame_id can carry JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "avatar_frame_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_mysterious_in_room")

    /**
     * Caches the mask-taking constructor after its first lookup; threads racing on the first call
     * may each look it up, storing equivalent Constructor objects.
     */
    @Volatile
    private var constructorRef: Constructor<LanreRelTopUserDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LanreRelTopUserDto)"

    override fun fromJson(reader: JsonReader): LanreRelTopUserDto {
        var user_id: Int? = null
        var score_ticket: Int? = 0
        var nick_name: String? = null
        var head_image: String? = null
        var avatar_frame_id: Int? = null
        var avatar_frame_img: String? = null
        var is_mysterious_in_room: Boolean? = false
        // Starts with every bit set; bit n stands for constructor parameter n, and a cleared bit
        // means the JSON supplied it. Bit 0 (user_id) is never cleared because user_id has no
        // default and is checked on its own.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is rejected here, while an absent user_id is reported after the
                    // object ends as a missing property.
                    user_id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                }
                1 -> {
                    score_ticket = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score_ticket", "score_ticket", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // An explicit null still clears the bit, so it replaces the default with null.
                    nick_name = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    head_image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    avatar_frame_id = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    avatar_frame_img = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    is_mysterious_in_room = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_mysterious_in_room", "is_mysterious_in_room", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff81 has bits 1 to 6 clear, which happens only after all six defaulted keys were
        // read. Example: a body with just user_id and score_ticket leaves 0xfffffffd, so the
        // reflective path runs with bits 2 to 6 asking for defaults.
        if (mask0 == 0xffffff81.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LanreRelTopUserDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                score_ticket = score_ticket!!,
                nick_name = nick_name,
                head_image = head_image,
                avatar_frame_id = avatar_frame_id,
                avatar_frame_img = avatar_frame_img,
                is_mysterious_in_room = is_mysterious_in_room!!
            )
        } else {
            // The lookup adds an Int for the mask and a final marker-type parameter, for which
            // null is passed below.
            val localConstructor: Constructor<LanreRelTopUserDto> = this.constructorRef ?:
                LanreRelTopUserDto::class.java.getDeclaredConstructor(Int::class.java,
                Int::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                String::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The constructor ignores the value of any parameter whose bit is still set and
            // applies the declared default instead.
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                score_ticket,
                nick_name,
                head_image,
                avatar_frame_id,
                avatar_frame_img,
                is_mysterious_in_room,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LanreRelTopUserDto?) {
        if (value_ == null) {
            // Refuses null instead of writing JSON null; wrapping with nullSafe() handles that
            // case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property goes to its adapter, nulls included, in option-list order.
        writer.beginObject()
        writer.name("user_id")
        this.intAdapter.toJson(writer, value_.user_id)
        writer.name("score_ticket")
        this.intAdapter.toJson(writer, value_.score_ticket)
        writer.name("nick_name")
        this.nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        this.nullableStringAdapter.toJson(writer, value_.head_image)
        writer.name("avatar_frame_id")
        this.nullableIntAdapter.toJson(writer, value_.avatar_frame_id)
        writer.name("avatar_frame_img")
        this.nullableStringAdapter.toJson(writer, value_.avatar_frame_img)
        writer.name("is_mysterious_in_room")
        this.booleanAdapter.toJson(writer, value_.is_mysterious_in_room)
        writer.endObject()
    }
}
