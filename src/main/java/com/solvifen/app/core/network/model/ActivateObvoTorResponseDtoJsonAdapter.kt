/*
 * Converts JSON objects to and from ActivateObvoTorResponseDto with Moshi. fromJson reads keys in
 * any order through the shared options table and stores each value in a local. It records which
 * keys were seen by clearing bits in an int mask. If all eleven keys appeared, it calls the
 * primary constructor. Otherwise it calls Kotlin's synthetic defaults constructor, looked up by
 * reflection once and cached in constructorRef, and passes the mask so unseen parameters get their
 * declared defaults. toJson always writes all eleven keys in one fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated Moshi adapter for ActivateObvoTorResponseDto. Every one of the 11 keys is
 * optional here, and an absent key falls back to the data class default.
 */
internal class ActivateObvoTorResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivateObvoTorResponseDto>() {

    /**
     * The key order here defines the indices that selectName returns, so each when branch in
     * fromJson must keep the same position. Adding or reordering a key means renumbering the
     * branches and their mask bits together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok",
        "room_id",
        "kind",
        "submission_id",
        "file_url",
        "approved_until",
        "voice_bg",
        "voice_bg_image",
        "voice_bg_image_thumb",
        "voice_bg_image_webp",
        "voice_bg_image_thumb_webp"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, setOf(), "ok"
    )

    /**
     * Int::class.javaObjectType asks for boxed Integer, so JSON null is accepted as a null field;
     * this one adapter serves room_id, kind, submission_id, approved_until and voice_bg.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, setOf(), "room_id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, setOf(), "file_url"
    )

    @Volatile
    private var constructorRef: Constructor<ActivateObvoTorResponseDto>? = null

    override fun toString(): String = buildString(54) { append("GeneratedJsonAdapter(").append("ActivateObvoTorResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): ActivateObvoTorResponseDto {
        var ok: Boolean? = false
        var room_id: Int? = null
        var kind: Int? = null
        var submission_id: Int? = null
        var file_url: String? = null
        var approved_until: Int? = null
        var voice_bg: Int? = null
        var voice_bg_image: String? = null
        var voice_bg_image_thumb: String? = null
        var voice_bg_image_webp: String? = null
        var voice_bg_image_thumb_webp: String? = null
        // Starts with every bit set, and branch i clears bit i when key i is read, so any set bit
        // among the low eleven marks a key that never appeared. A repeated key overwrites its
        // local and clears the same bit again, so the last value wins.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    // 0xfffffffe.toInt() is -2, the same form as the negative literals below: each
                    // constant is ~(1 shl i) for key index i, so index 4 gives ~16 = -17.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    room_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    kind = nullableIntAdapter.fromJson(reader)
                    mask = mask and -5
                }
                3 -> {
                    submission_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and -9
                }
                4 -> {
                    file_url = nullableStringAdapter.fromJson(reader)
                    mask = mask and -17
                }
                5 -> {
                    approved_until = nullableIntAdapter.fromJson(reader)
                    mask = mask and -33
                }
                6 -> {
                    voice_bg = nullableIntAdapter.fromJson(reader)
                    mask = mask and -65
                }
                7 -> {
                    voice_bg_image = nullableStringAdapter.fromJson(reader)
                    mask = mask and -129
                }
                8 -> {
                    voice_bg_image_thumb = nullableStringAdapter.fromJson(reader)
                    mask = mask and -257
                }
                9 -> {
                    voice_bg_image_webp = nullableStringAdapter.fromJson(reader)
                    mask = mask and -513
                }
                10 -> {
                    voice_bg_image_thumb_webp = nullableStringAdapter.fromJson(reader)
                    mask = mask and -1025
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with its low eleven bits cleared, so this branch runs only when every key
        // was seen; ok is then non-null because its branch rejects null.
        if (mask == -2048) {
            return ActivateObvoTorResponseDto(
                ok = ok!!,
                room_id = room_id,
                kind = kind,
                submission_id = submission_id,
                file_url = file_url,
                approved_until = approved_until,
                voice_bg = voice_bg,
                voice_bg_image = voice_bg_image,
                voice_bg_image_thumb = voice_bg_image_thumb,
                voice_bg_image_webp = voice_bg_image_webp,
                voice_bg_image_thumb_webp = voice_bg_image_thumb_webp,
            )
        } else {
            // Some properties were absent: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<ActivateObvoTorResponseDto> = this.constructorRef
                ?: ActivateObvoTorResponseDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which parameters to replace with defaults.
            // For input holding only ok and room_id, mask is -1 & -2 & -3 = -4, so bits 2 to 10
            // stay set. The nine other properties then take their declared defaults, and the null
            // locals passed for them are ignored. The trailing null fills the
            // DefaultConstructorMarker slot.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                ok,
                room_id,
                kind,
                submission_id,
                file_url,
                approved_until,
                voice_bg,
                voice_bg_image,
                voice_bg_image_thumb,
                voice_bg_image_webp,
                voice_bg_image_thumb_webp,
                mask, // mask
                null, // DefaultConstructorMarker
            )
        }
    }

    @Suppress("FINAL_UPPER_BOUND")
    override fun toJson(writer: JsonWriter, value_: ActivateObvoTorResponseDto?) {
        // Generated adapters refuse null values; callers that need null output wrap the adapter
        // with nullSafe(), which handles null before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null; whether a null value appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.room_id)
        writer.name("kind")
        nullableIntAdapter.toJson(writer, value_.kind)
        writer.name("submission_id")
        nullableIntAdapter.toJson(writer, value_.submission_id)
        writer.name("file_url")
        nullableStringAdapter.toJson(writer, value_.file_url)
        writer.name("approved_until")
        nullableIntAdapter.toJson(writer, value_.approved_until)
        writer.name("voice_bg")
        nullableIntAdapter.toJson(writer, value_.voice_bg)
        writer.name("voice_bg_image")
        nullableStringAdapter.toJson(writer, value_.voice_bg_image)
        writer.name("voice_bg_image_thumb")
        nullableStringAdapter.toJson(writer, value_.voice_bg_image_thumb)
        writer.name("voice_bg_image_webp")
        nullableStringAdapter.toJson(writer, value_.voice_bg_image_webp)
        writer.name("voice_bg_image_thumb_webp")
        nullableStringAdapter.toJson(writer, value_.voice_bg_image_thumb_webp)
        writer.endObject()
    }

}
