/*
 * Converts between JSON objects and ClaimValnoToResponseDto with Moshi: keys are read in any order
 * and all ten are written in a fixed order. fromJson matches each key against the options table
 * and decodes its value with one of four delegate adapters. For every key whose constructor
 * parameter has a default, it also clears a bit in a mask. Once the object closes, the mask picks
 * the primary constructor or a reflective defaults constructor cached in constructorRef. bag_id,
 * room_id and status have no mask bit and must be present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClaimValnoToResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ClaimValnoToResponseDto>() {
    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * rely on it, so inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "bag_id", "room_id",
        "status", "diamonds_won", "claimed_at", "user_balance_diamonds", "seconds_until_open",
        "seconds_until_expire", "bag_completed")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "ok")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bag_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "user_balance_diamonds")

    /**
     * Caches the defaults constructor after its first lookup; if two threads race here, both find
     * the same constructor, so one lookup is only repeated.
     */
    @Volatile
    private var constructorRef: Constructor<ClaimValnoToResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ClaimValnoToResponseDto)"
    override fun fromJson(reader: JsonReader): ClaimValnoToResponseDto {
        reader.beginObject()
        // The defaulted fields start non-null, so the !! calls in the direct path cannot fail; in
        // the reflective path these starting values are ignored for any parameter whose bit is
        // still set.
        var ok: Boolean? = false
        var bag_id: Int? = null
        var room_id: Int? = null
        var status: String? = null
        var diamonds_won: Int? = 0
        var claimed_at: Int? = 0
        var user_balance_diamonds: Int? = null
        var seconds_until_open: Int? = 0
        var seconds_until_expire: Int? = 0
        var bag_completed: Boolean? = false
        // A set bit means the key was absent and the DTO's default applies; bits 1 to 3 are never
        // cleared because bag_id, room_id and status have no default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-null field throws JsonDataException rather than
                    // falling back to the default; a repeated key overwrites the earlier value.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                            reader)
                    mask = mask and 1.inv()
                }

                1 -> bag_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bag_id",
                        "bag_id", reader)

                2 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id",
                        "room_id", reader)

                3 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)

                4 -> {
                    diamonds_won = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("diamonds_won", "diamonds_won", reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    claimed_at = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("claimed_at", "claimed_at", reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    // This is the only field that accepts an explicit JSON null, and that null
                    // still clears bit 6, so the DTO gets null rather than its default.
                    user_balance_diamonds = nullableIntAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    seconds_until_open = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seconds_until_open", "seconds_until_open", reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    seconds_until_expire = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("seconds_until_expire", "seconds_until_expire",
                                    reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    bag_completed = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("bag_completed", "bag_completed", reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1010 is -1 with bits 0 and 4 to 9 cleared (1+16+32+64+128+256+512 = 1009), which
        // happens only when every defaulted key appeared.
        if (mask == -1010) {
            // Required keys are checked after endObject, so a missing bag_id, room_id or status
            // throws missingProperty only once the whole object is consumed.
            return ClaimValnoToResponseDto(ok!!,bag_id ?: throw Util.missingProperty("bag_id",
                    "bag_id", reader), room_id ?: throw Util.missingProperty("room_id", "room_id",
                    reader), status ?: throw Util.missingProperty("status", "status", reader),
                    diamonds_won!!, claimed_at!!, user_balance_diamonds, seconds_until_open!!,
                    seconds_until_expire!!, bag_completed!!)
        } else {
            // The parameter list is the ten fields plus an Int mask and the marker type; if the
            // DTO's parameters change, this list must change too, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<ClaimValnoToResponseDto> = constructorRef ?:
                ClaimValnoToResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // Example: a body with only ok, bag_id, room_id and status gives mask -2, so bits 4 to
            // 9 stay set and those six fields take the DTO's defaults.
            return localConstructor.newInstance(ok, bag_id ?: throw
                    Util.missingProperty("bag_id", "bag_id", reader), room_id ?: throw
                    Util.missingProperty("room_id", "room_id", reader), status ?: throw
                    Util.missingProperty("status", "status", reader), diamonds_won, claimed_at,
                    user_balance_diamonds, seconds_until_open, seconds_until_expire, bag_completed,
                    mask, null)
        }
    }

    /**
     * A null DTO is rejected; wrapping the adapter with nullSafe() writes a JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ClaimValnoToResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        this.booleanAdapter.toJson(writer, value_.ok)
        writer.name("bag_id")
        this.intAdapter.toJson(writer, value_.bag_id)
        writer.name("room_id")
        this.intAdapter.toJson(writer, value_.room_id)
        writer.name("status")
        this.stringAdapter.toJson(writer, value_.status)
        writer.name("diamonds_won")
        this.intAdapter.toJson(writer, value_.diamonds_won)
        writer.name("claimed_at")
        this.intAdapter.toJson(writer, value_.claimed_at)
        writer.name("user_balance_diamonds")
        // Whether a null balance writes a JSON null or drops the key depends on the writer's
        // serializeNulls setting.
        this.nullableIntAdapter.toJson(writer, value_.user_balance_diamonds)
        writer.name("seconds_until_open")
        this.intAdapter.toJson(writer, value_.seconds_until_open)
        writer.name("seconds_until_expire")
        this.intAdapter.toJson(writer, value_.seconds_until_expire)
        writer.name("bag_completed")
        this.booleanAdapter.toJson(writer, value_.bag_completed)
        writer.endObject()
    }
}
