/*
 * Converts between JSON objects and LantaRenDto with Moshi. fromJson matches each key by its
 * position in options, keeps the value in a local variable, and builds the object only after the
 * whole JSON object has been read. toJson writes every property back under the same snake_case
 * keys. Required fields throw on an explicit JSON null or when their key is absent. Six fields may
 * be left out, and a bit mask records which of them were read: if all six were read, the plain
 * constructor is used; otherwise Kotlin's synthetic defaults constructor is used, which is looked
 * up once and then cached.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LantaRenDto>() {
    @Volatile
    private var constructorRef: Constructor<LantaRenDto>? = null

    /**
     * The order of keys here sets the indices that selectName returns in fromJson. If you reorder
     * or insert entries, you must renumber the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "room_id",
            "title",
            "watch_number",
            "current_audience",
            "classified_id",
            "live_image",
            "live_image_thumb",
            "user_id",
            "nick_name",
            "head_image",
            "receiver_level",
            "has_password",
            "video_classified_title",
            "user_label_name",
            "user_label_color",
            "user_label_text_color",
            "created_at",
        )
    /**
     * There is one adapter per JSON type, and every property of that type shares it. The name
     * argument is used only in error messages when an adapter lookup fails.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "room_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "live_image_thumb")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "has_password")
    /**
     * The object type Long, not the primitive, is used so that created_at can carry null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "created_at")

    override fun fromJson(reader: JsonReader): LantaRenDto {
        reader.beginObject()
        var room_id: Int? = null
        var title: String? = null
        var watch_number: Int? = null
        // The value 0 is only a placeholder for the primitive type. If the key is absent, bit 0x8
        // stays set and the constructor supplies its own default, so this 0 is ignored.
        var current_audience: Int = 0
        var classified_id: Int? = null
        var live_image: String? = null
        var live_image_thumb: String? = null
        var user_id: Int? = null
        var nick_name: String? = null
        var head_image: String? = null
        var receiver_level: Int? = null
        var has_password: Boolean? = null
        var video_classified_title: String? = null
        var user_label_name: String? = null
        var user_label_color: String? = null
        var user_label_text_color: String? = null
        var created_at: Long? = null
        // Bits are cleared for each optional field that was read; set bits mean "use the default".
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, name then value, so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required fields reject an explicit JSON null here with unexpectedNull. An absent
                // key leaves the variable null, and missingProperty reports it after the object
                // ends.
                0 -> room_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> watch_number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watch_number", "watch_number", reader)
                3 -> {
                    current_audience = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("current_audience", "current_audience", reader)
                    // Each bit's position equals the constructor parameter index. current_audience
                    // is parameter index 3, so 1 shl 3 = 0x8; live_image_thumb at index 6 gives
                    // 0x40.
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> classified_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("classified_id", "classified_id", reader)
                5 -> live_image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("live_image", "live_image", reader)
                6 -> {
                    live_image_thumb = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                8 -> nick_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name", "nick_name", reader)
                9 -> head_image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("head_image", "head_image", reader)
                10 -> receiver_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level", "receiver_level", reader)
                11 -> has_password = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_password", "has_password", reader)
                // This branch clears no mask bit, so whether this key is present never affects
                // which constructor path is taken.
                12 -> video_classified_title = nullableStringAdapter.fromJson(reader)
                13 -> {
                    user_label_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    user_label_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    user_label_text_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    created_at = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        reader.endObject()
        // -122953 is -1 with bits 0x8, 0x40, 0x2000, 0x4000, 0x8000 and 0x10000 cleared; those
        // bits sum to 122952. That value means all six optional keys were read, so no default is
        // needed and the normal constructor is called directly.
        if (mask0 == -122953) {
            return LantaRenDto(
                room_id = room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                watch_number = watch_number ?: throw Util.missingProperty("watch_number", "watch_number", reader),
                current_audience = current_audience,
                classified_id = classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
                live_image = live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
                live_image_thumb = live_image_thumb,
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                head_image = head_image ?: throw Util.missingProperty("head_image", "head_image", reader),
                receiver_level = receiver_level ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
                has_password = has_password ?: throw Util.missingProperty("has_password", "has_password", reader),
                video_classified_title = video_classified_title,
                user_label_name = user_label_name,
                user_label_color = user_label_color,
                user_label_text_color = user_label_text_color,
                created_at = created_at,
            )
        }
        // Some optional fields were absent: go through the synthetic defaults constructor.
        val localConstructor: Constructor<LantaRenDto> =
            this.constructorRef ?: LantaRenDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments follow the parameter order given to getDeclaredConstructor. The required-field
        // null checks run here too, before invocation. mask0 tells the synthetic constructor which
        // values to replace with defaults: a set bit means use the default. For example, a missing
        // created_at leaves 0x10000 set. The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER
        // slot.
        return localConstructor.newInstance(
            room_id ?: throw Util.missingProperty("room_id", "room_id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            watch_number ?: throw Util.missingProperty("watch_number", "watch_number", reader),
            current_audience,
            classified_id ?: throw Util.missingProperty("classified_id", "classified_id", reader),
            live_image ?: throw Util.missingProperty("live_image", "live_image", reader),
            live_image_thumb,
            user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
            head_image ?: throw Util.missingProperty("head_image", "head_image", reader),
            receiver_level ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
            has_password ?: throw Util.missingProperty("has_password", "has_password", reader),
            video_classified_title,
            user_label_name,
            user_label_color,
            user_label_text_color,
            created_at,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LantaRenDto?) {
        // The adapter never writes a JSON null for the whole object itself; that is left to a
        // nullSafe wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All 17 keys are written in the same order as options. Nullable properties go through the
        // nullable adapters, and whether a null entry actually appears depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("room_id")
        intAdapter.toJson(writer, value_.room_id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("watch_number")
        intAdapter.toJson(writer, value_.watch_number)
        writer.name("current_audience")
        intAdapter.toJson(writer, value_.current_audience)
        writer.name("classified_id")
        intAdapter.toJson(writer, value_.classified_id)
        writer.name("live_image")
        stringAdapter.toJson(writer, value_.live_image)
        writer.name("live_image_thumb")
        nullableStringAdapter.toJson(writer, value_.live_image_thumb)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        stringAdapter.toJson(writer, value_.head_image)
        writer.name("receiver_level")
        intAdapter.toJson(writer, value_.receiver_level)
        writer.name("has_password")
        booleanAdapter.toJson(writer, value_.has_password)
        writer.name("video_classified_title")
        nullableStringAdapter.toJson(writer, value_.video_classified_title)
        writer.name("user_label_name")
        nullableStringAdapter.toJson(writer, value_.user_label_name)
        writer.name("user_label_color")
        nullableStringAdapter.toJson(writer, value_.user_label_color)
        writer.name("user_label_text_color")
        nullableStringAdapter.toJson(writer, value_.user_label_text_color)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LantaRenDto)"
}
