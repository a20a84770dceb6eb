/*
 * Converts DeactivateObvoTorResponseDto to and from JSON by hand. fromJson reads one object,
 * records which of the eight keys appeared in a bitmask, and builds the DTO directly when all
 * appeared. Otherwise it calls a cached reflective constructor that fills in the declared defaults
 * for the absent keys. toJson writes all eight keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeactivateObvoTorResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeactivateObvoTorResponseDto>() {
    /**
     * Caches the reflective defaults constructor after its first lookup. If two threads both find
     * it null, each looks it up and stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<DeactivateObvoTorResponseDto>? = null

    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * branches 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "room_id", "kind", "voice_bg", "voice_bg_image", "voice_bg_image_thumb", "voice_bg_image_webp", "voice_bg_image_thumb_webp")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "ok")
    /**
     * A single nullable Int adapter serves room_id, kind and voice_bg.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "room_id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "voice_bg_image")

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("DeactivateObvoTorResponseDto").append(')')
    }

    /**
     * An unknown key has its name and value skipped. An explicit null is accepted for every key
     * except ok.
     */
    override fun fromJson(reader: JsonReader): DeactivateObvoTorResponseDto {
        // Each bit still set marks a property absent from the JSON, so its default is used
        var _flag_0 = -1

        reader.beginObject()

        // Starts non-null because the reflective constructor takes a primitive boolean. If ok is
        // absent, its bit stays set and the declared default is used.
        var ok: Boolean? = false
        var room_id: Int? = null
        var kind: Int? = null
        var voice_bg: Int? = null
        var voice_bg_image: String? = null
        var voice_bg_image_thumb: String? = null
        var voice_bg_image_webp: String? = null
        var voice_bg_image_thumb_webp: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ok throws here instead of being stored, so ok is never null
                // afterwards.
                0 -> { ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader); _flag_0 = _flag_0 and 1.inv() }
                1 -> { room_id = nullableIntAdapter.fromJson(reader); _flag_0 = _flag_0 and 2.inv() }
                2 -> { kind = nullableIntAdapter.fromJson(reader); _flag_0 = _flag_0 and 4.inv() }
                3 -> { voice_bg = nullableIntAdapter.fromJson(reader); _flag_0 = _flag_0 and 8.inv() }
                4 -> { voice_bg_image = nullableStringAdapter.fromJson(reader); _flag_0 = _flag_0 and 16.inv() }
                5 -> { voice_bg_image_thumb = nullableStringAdapter.fromJson(reader); _flag_0 = _flag_0 and 32.inv() }
                6 -> { voice_bg_image_webp = nullableStringAdapter.fromJson(reader); _flag_0 = _flag_0 and 64.inv() }
                7 -> { voice_bg_image_thumb_webp = nullableStringAdapter.fromJson(reader); _flag_0 = _flag_0 and 128.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()

        // Bits 0 to 7 all cleared means all eight keys were read: -1 and not 255 gives -256. If
        // kind is missing, bit 4 stays set and the mask is -252, which takes the defaults path.
        if (_flag_0 == -256) {
            return DeactivateObvoTorResponseDto(
                ok = ok!!,
                room_id = room_id,
                kind = kind,
                voice_bg = voice_bg,
                voice_bg_image = voice_bg_image,
                voice_bg_image_thumb = voice_bg_image_thumb,
                voice_bg_image_webp = voice_bg_image_webp,
                voice_bg_image_thumb_webp = voice_bg_image_thumb_webp
            )
        }

        // Some properties are missing: go through the defaults constructor
        val localConstructor: Constructor<DeactivateObvoTorResponseDto> = this.constructorRef
            ?: DeactivateObvoTorResponseDto::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The set bits of the mask tell the constructor which arguments to replace with their
        // declared defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            ok,
            room_id,
            kind,
            voice_bg,
            voice_bg_image,
            voice_bg_image_thumb,
            voice_bg_image_webp,
            voice_bg_image_thumb_webp,
            _flag_0,
            null
        )
    }

    /**
     * Nullable fields are passed to their adapters even when null, so a key is never left out
     * because its value is missing.
     */
    override fun toJson(writer: JsonWriter, value_: DeactivateObvoTorResponseDto?) {
        // A null DTO is rejected outright. Callers that need nulls must use the nullSafe wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("room_id")
        nullableIntAdapter.toJson(writer, value_.room_id)
        writer.name("kind")
        nullableIntAdapter.toJson(writer, value_.kind)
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
