/*
 * Converts ReportSubmitRequestDto to and from JSON with Moshi's streaming reader and writer.
 * fromJson walks the object once and routes each known name, by its index in options, to a
 * per-type delegate adapter. It then builds the DTO through the primary constructor, or through
 * Kotlin's synthetic defaults constructor when some defaulted fields were absent; that constructor
 * is found by reflection and cached in constructorRef. mask0 carries which defaulted fields were
 * seen from the read loop to that constructor call.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ReportSubmitRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReportSubmitRequestDto>() {
    /**
     * Each name's index here is the branch number in fromJson's when, so adding or reordering
     * names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("target_kind", "target_user_id",
        "reason_id", "note", "room_id", "c2c_message_id", "c2c_message_preview", "dynamic_post_id",
        "dynamic_post_preview", "dynamic_comment_id", "dynamic_comment_preview", "screenshot_urls",
        "video_url")

    /**
     * One delegate per Kotlin type serves every field of that type; for example,
     * nullableStringAdapter handles note, both preview fields and video_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "target_kind")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "target_user_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "note")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "room_id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "c2c_message_id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "screenshot_urls")

    /**
     * Holds the defaults constructor after its first reflective lookup. Concurrent first calls may
     * each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ReportSubmitRequestDto>? = null

    /**
     * Capacity 44 is the exact result length: 21 characters for the prefix with its parenthesis,
     * 22 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ReportSubmitRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ReportSubmitRequestDto {
        // Every slot starts null, so after the loop null means the name never appeared or was JSON
        // null. A repeated name simply overwrites the earlier value.
        var targetKind: String? = null
        var targetUserId: Int? = null
        var reasonId: Int? = null
        var note: String? = null
        var roomId: Int? = null
        var c2cMessageId: Long? = null
        var c2cMessagePreview: String? = null
        var dynamicPostId: Int? = null
        var dynamicPostPreview: String? = null
        var dynamicCommentId: Int? = null
        var dynamicCommentPreview: String? = null
        var screenshotUrls: List<String>? = null
        var videoUrl: String? = null
        // All 32 bits are set, and in the defaults constructor a set bit means use that
        // parameter's default. Bits 9, 10 and 12 match the positions of dynamic_comment_id,
        // dynamic_comment_preview and video_url, and each is cleared when its name is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // For the three required fields a JSON null throws instead of being kept,
                    // while an absent name is caught later by missingProperty.
                    targetKind = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("target_kind", "target_kind", reader)
                }
                1 -> {
                    targetUserId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("target_user_id", "target_user_id", reader)
                }
                2 -> {
                    reasonId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("reason_id", "reason_id", reader)
                }
                // Fields without a Kotlin default stay null when absent, so they touch no mask
                // bit.
                3 -> note = nullableStringAdapter.fromJson(reader)
                4 -> roomId = nullableIntAdapter.fromJson(reader)
                5 -> c2cMessageId = nullableLongAdapter.fromJson(reader)
                6 -> c2cMessagePreview = nullableStringAdapter.fromJson(reader)
                7 -> dynamicPostId = nullableIntAdapter.fromJson(reader)
                8 -> dynamicPostPreview = nullableStringAdapter.fromJson(reader)
                9 -> {
                    dynamicCommentId = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, because the name was
                    // present and the read value must replace the default.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    dynamicCommentPreview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> screenshotUrls = nullableListOfStringAdapter.fromJson(reader)
                12 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffe9ff is -1 with 0x200 + 0x400 + 0x1000 = 0x1600 removed, meaning all three
        // defaulted fields were present. A body lacking only video_url leaves mask0 at 0xfffff9ff,
        // so the reflective branch runs.
        if (mask0 == 0xffffe9ff.toInt()) {
            // All parameters with defaults are present, invoke the constructor directly
            return ReportSubmitRequestDto(
                target_kind = targetKind ?: throw Util.missingProperty("target_kind", "target_kind", reader),
                target_user_id = targetUserId ?: throw Util.missingProperty("target_user_id", "target_user_id", reader),
                reason_id = reasonId ?: throw Util.missingProperty("reason_id", "reason_id", reader),
                note = note,
                room_id = roomId,
                c2c_message_id = c2cMessageId,
                c2c_message_preview = c2cMessagePreview,
                dynamic_post_id = dynamicPostId,
                dynamic_post_preview = dynamicPostPreview,
                dynamic_comment_id = dynamicCommentId,
                dynamic_comment_preview = dynamicCommentPreview,
                screenshot_urls = screenshotUrls,
                video_url = videoUrl
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST", "UNCHECKED_CAST") val localConstructor =
                    this.constructorRef ?: ReportSubmitRequestDto::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaObjectType, Long::class.javaObjectType,
                String::class.java, Int::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, String::class.java,
                List::class.java as Class<List<String>>, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached so that later calls with missing defaulted fields skip the lookup.
                this.constructorRef = it
            }
            // Arguments follow declaration order, then mask0, then null for the
            // DefaultConstructorMarker slot. The required-field checks run while the arguments are
            // built, before the constructor substitutes defaults where mask0 bits are set.
            return localConstructor.newInstance(
                targetKind ?: throw Util.missingProperty("target_kind", "target_kind", reader),
                targetUserId ?: throw Util.missingProperty("target_user_id", "target_user_id", reader),
                reasonId ?: throw Util.missingProperty("reason_id", "reason_id", reader), note,
                roomId, c2cMessageId, c2cMessagePreview, dynamicPostId, dynamicPostPreview,
                dynamicCommentId, dynamicCommentPreview, screenshotUrls, videoUrl, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReportSubmitRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, nulls included; whether a null field's name appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("target_kind")
        stringAdapter.toJson(writer, value_.target_kind)
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.target_user_id)
        writer.name("reason_id")
        intAdapter.toJson(writer, value_.reason_id)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.room_id)
        writer.name("c2c_message_id")
        nullableLongAdapter.toJson(writer, value_.c2c_message_id)
        writer.name("c2c_message_preview")
        nullableStringAdapter.toJson(writer, value_.c2c_message_preview)
        writer.name("dynamic_post_id")
        nullableIntAdapter.toJson(writer, value_.dynamic_post_id)
        writer.name("dynamic_post_preview")
        nullableStringAdapter.toJson(writer, value_.dynamic_post_preview)
        writer.name("dynamic_comment_id")
        nullableIntAdapter.toJson(writer, value_.dynamic_comment_id)
        writer.name("dynamic_comment_preview")
        nullableStringAdapter.toJson(writer, value_.dynamic_comment_preview)
        writer.name("screenshot_urls")
        nullableListOfStringAdapter.toJson(writer, value_.screenshot_urls)
        writer.name("video_url")
        nullableStringAdapter.toJson(writer, value_.video_url)
        writer.endObject()
    }
}
