/*
 * Reads and writes the JSON form of LantaRenUserActionsDto with Moshi, one field at a time. The
 * options table maps each of the twelve snake_case keys to an index, and fromJson switches on that
 * index. Two shared Boolean adapters parse and emit the values. fromJson records in a bit mask
 * which of the last three keys were seen, then calls either the plain constructor or a cached
 * reflective constructor that fills in defaults for absent keys. toJson always writes all twelve
 * keys in one fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenUserActionsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LantaRenUserActionsDto>() {
    /**
     * The key order fixes the index that selectName returns: can_reply is 0 and
     * has_hidden_messages is 11. These indices must stay in step with the when branches and with
     * mask bits 9 to 11 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("can_reply", "can_send_gift", "can_follow",
        "has_followed", "can_report", "can_open_admin_menu", "can_mute", "can_kick",
        "can_set_admin", "is_muted_in_room", "can_hide_messages", "has_hidden_messages")

    /**
     * Shared by the eleven non-nullable keys for both reading and writing.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "can_reply")

    /**
     * A boxed Boolean adapter used only for is_muted_in_room. It is the one key whose JSON null is
     * accepted and stored as null instead of raising an error.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_muted_in_room")

    /**
     * Caches the reflective constructor after its first lookup. Two threads racing here may both
     * look it up, and whichever write lands last is kept; both resolve the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<LantaRenUserActionsDto>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("LantaRenUserActionsDto").append(')')
    }

    /**
     * Walks the object once and stores each known key in its local, so a repeated key overwrites
     * the earlier value. A JSON null on a required key fails at once through unexpectedNull. A
     * missing required key is reported only after endObject, through missingProperty.
     */
    override fun fromJson(reader: JsonReader): LantaRenUserActionsDto {
        var can_reply: Boolean? = null
        var can_send_gift: Boolean? = null
        var can_follow: Boolean? = null
        var has_followed: Boolean? = null
        var can_report: Boolean? = null
        var can_open_admin_menu: Boolean? = null
        var can_mute: Boolean? = null
        var can_kick: Boolean? = null
        var can_set_admin: Boolean? = null
        var is_muted_in_room: Boolean? = null
        // These false values are placeholders only. If the key never appears, its mask bit stays
        // set and the DTO's own default replaces them.
        var can_hide_messages: Boolean = false
        var has_hidden_messages: Boolean = false
        // All 32 bits start set. Reading key index 9, 10 or 11 clears bit 9, 10 or 11, so a bit
        // still set later means that key was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // extra fields in the payload do not stop parsing.
                    reader.skipValue()
                }
                0 -> {
                    // The nine required keys throw here on a JSON null; whether a key is absent is
                    // checked only after the loop.
                    can_reply = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_reply", "can_reply", reader)
                }
                1 -> {
                    can_send_gift = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_send_gift", "can_send_gift", reader)
                }
                2 -> {
                    can_follow = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_follow", "can_follow", reader)
                }
                3 -> {
                    has_followed = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("has_followed", "has_followed", reader)
                }
                4 -> {
                    can_report = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_report", "can_report", reader)
                }
                5 -> {
                    can_open_admin_menu = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_open_admin_menu", "can_open_admin_menu", reader)
                }
                6 -> {
                    can_mute = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_mute", "can_mute", reader)
                }
                7 -> {
                    can_kick = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_kick", "can_kick", reader)
                }
                8 -> {
                    can_set_admin = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_set_admin", "can_set_admin", reader)
                }
                9 -> {
                    // The bit is cleared even when the value is null, so an explicit null reaches
                    // the constructor as null rather than being replaced by the default.
                    is_muted_in_room = nullableBooleanAdapter.fromJson(reader)
                    // $mask is inv because absence of a value in the JSON should result in taking
                    // the default value, not in null.
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    can_hide_messages = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("can_hide_messages", "can_hide_messages", reader)
                    // $mask is inv because absence of a value in the JSON should result in taking
                    // the default value, not in null.
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    has_hidden_messages = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("has_hidden_messages", "has_hidden_messages", reader)
                    // $mask is inv because absence of a value in the JSON should result in taking
                    // the default value, not in null.
                    mask0 = mask0 and 0x800.inv()
                }
            }
        }

        reader.endObject()
        // Clearing bits 9, 10 and 11 from -1 gives 0xfffff1ff. For example, JSON lacking only
        // has_hidden_messages leaves bit 11 set, giving 0xfffff9ff, and takes the else branch.
        if (mask0 == 0xfffff1ff.toInt()) {
            // Every property with a default value was present in the JSON, so the
            // constructor can be called directly.
            @Suppress("UNCHECKED_CAST")
            return LantaRenUserActionsDto(
                can_reply = can_reply ?: throw Util.missingProperty("can_reply", "can_reply",
                    reader),
                can_send_gift = can_send_gift ?: throw Util.missingProperty("can_send_gift",
                    "can_send_gift", reader),
                can_follow = can_follow ?: throw Util.missingProperty("can_follow",
                    "can_follow", reader),
                has_followed = has_followed ?: throw Util.missingProperty("has_followed",
                    "has_followed", reader),
                can_report = can_report ?: throw Util.missingProperty("can_report", "can_report",
                    reader),
                can_open_admin_menu = can_open_admin_menu ?: throw
                    Util.missingProperty("can_open_admin_menu", "can_open_admin_menu", reader),
                can_mute = can_mute ?: throw Util.missingProperty("can_mute", "can_mute", reader),
                can_kick = can_kick ?: throw Util.missingProperty("can_kick", "can_kick", reader),
                can_set_admin = can_set_admin ?: throw
                    Util.missingProperty("can_set_admin", "can_set_admin", reader),
                is_muted_in_room = is_muted_in_room,
                can_hide_messages = can_hide_messages,
                has_hidden_messages = has_hidden_messages
            )
        } else {
            // At least one property with a default value was absent, so call the synthetic
            // constructor which then applies the default values using a bit mask.
            var constructor = constructorRef
            if (constructor == null) {
                // The parameter types must match the DTO's twelve properties in order, with
                // is_muted_in_room boxed, followed by the int mask and the marker type. Any
                // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
                constructor =
                    LantaRenUserActionsDto::class.java.getDeclaredConstructor(Boolean::class.java,
                        Boolean::class.java, Boolean::class.java, Boolean::class.java,
                        Boolean::class.java, Boolean::class.java, Boolean::class.java,
                        Boolean::class.java, Boolean::class.java, Boolean::class.javaObjectType,
                        Boolean::class.java, Boolean::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }
            // Required keys still throw missingProperty here. The mask tells the constructor which
            // of the last three arguments to replace with defaults, and the trailing null fills
            // the marker parameter.
            return constructor.newInstance(
                can_reply ?: throw Util.missingProperty("can_reply", "can_reply", reader),
                can_send_gift ?: throw Util.missingProperty("can_send_gift", "can_send_gift",
                    reader),
                can_follow ?: throw Util.missingProperty("can_follow", "can_follow", reader),
                has_followed ?: throw Util.missingProperty("has_followed", "has_followed", reader),
                can_report ?: throw Util.missingProperty("can_report", "can_report", reader),
                can_open_admin_menu ?: throw Util.missingProperty("can_open_admin_menu",
                    "can_open_admin_menu", reader),
                can_mute ?: throw Util.missingProperty("can_mute", "can_mute", reader),
                can_kick ?: throw Util.missingProperty("can_kick", "can_kick", reader),
                can_set_admin ?: throw Util.missingProperty("can_set_admin", "can_set_admin",
                    reader),
                is_muted_in_room,
                can_hide_messages,
                has_hidden_messages,
                mask0,
                null)
        }
    }

    /**
     * Writes every key in options order, so the output always names all twelve. A null value_ is
     * rejected, and callers who need null support must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LantaRenUserActionsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("can_reply")
        booleanAdapter.toJson(writer, value_.can_reply)
        writer.name("can_send_gift")
        booleanAdapter.toJson(writer, value_.can_send_gift)
        writer.name("can_follow")
        booleanAdapter.toJson(writer, value_.can_follow)
        writer.name("has_followed")
        booleanAdapter.toJson(writer, value_.has_followed)
        writer.name("can_report")
        booleanAdapter.toJson(writer, value_.can_report)
        writer.name("can_open_admin_menu")
        booleanAdapter.toJson(writer, value_.can_open_admin_menu)
        writer.name("can_mute")
        booleanAdapter.toJson(writer, value_.can_mute)
        writer.name("can_kick")
        booleanAdapter.toJson(writer, value_.can_kick)
        writer.name("can_set_admin")
        booleanAdapter.toJson(writer, value_.can_set_admin)
        writer.name("is_muted_in_room")
        // A null is_muted_in_room is passed to the writer as a JSON null; whether the pair then
        // appears depends on the writer's serializeNulls setting.
        nullableBooleanAdapter.toJson(writer, value_.is_muted_in_room)
        writer.name("can_hide_messages")
        booleanAdapter.toJson(writer, value_.can_hide_messages)
        writer.name("has_hidden_messages")
        booleanAdapter.toJson(writer, value_.has_hidden_messages)
        writer.endObject()
    }
}
