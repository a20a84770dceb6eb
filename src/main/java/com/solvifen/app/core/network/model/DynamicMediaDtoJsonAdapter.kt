/*
 * Reads and writes DynamicMediaDto as a JSON object with six snake_case keys. fromJson walks the
 * object once, matches each name against a fixed options table, decodes the value with one of
 * three shared nullable adapters and clears one bit of a mask for each field it sees. When every
 * field appeared it calls the normal constructor; otherwise it hands the mask to the Kotlin
 * default-arguments constructor, which is looked up once by reflection and then cached. toJson
 * writes the same six keys in the same order and refuses a null object.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.ParameterizedType

class DynamicMediaDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DynamicMediaDto>() {
    /**
     * The position of each name here is the case number used in fromJson, so reordering the names
     * would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("images",
            "image_thumbnails", "audio_url", "audio_duration_seconds", "video_url",
            "video_cover_url")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "images")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "audio_url")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "audio_duration_seconds")

    /**
     * Filled by the first fromJson call that needs the defaults constructor; later calls reuse it
     * instead of repeating the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DynamicMediaDto>? = null

    override fun fromJson(reader: JsonReader): DynamicMediaDto {
        var images: List<String>? = null
        var imageThumbnails: List<String>? = null
        var audioUrl: String? = null
        var audioDurationSeconds: Int? = null
        var videoUrl: String? = null
        var videoCoverUrl: String? = null
        // Starts with all bits set; bit i is cleared when the key at option index i is read, even
        // if its JSON value is null. A repeated key clears the same bit again, and its later value
        // overwrites the earlier one.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the name is not one of the six options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    images = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    imageThumbnails = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    audioUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    audioDurationSeconds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    videoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    videoCoverUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means bits 0 to 5 are all cleared, so all six keys were present. For example,
        // a body with only images and audio_url leaves mask0 at 0xfffffffa, and this branch is
        // skipped.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DynamicMediaDto(
                images = images,
                image_thumbnails = imageThumbnails,
                audio_url = audioUrl,
                audio_duration_seconds = audioDurationSeconds,
                video_url = videoUrl,
                video_cover_url = videoCoverUrl
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DynamicMediaDto> = this.constructorRef ?:
                DynamicMediaDto::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Each bit still set in mask0 makes the constructor use that parameter's declared
            // default, which is null for all six; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                images,
                imageThumbnails,
                audioUrl,
                audioDurationSeconds,
                videoUrl,
                videoCoverUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DynamicMediaDto?) {
        if (value_ == null) {
            // A null object is refused instead of being written as JSON null, so callers with
            // nullable values must wrap the adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in declaration order, using the same names that fromJson reads.
        writer.name("images")
        nullableListOfStringAdapter.toJson(writer, value_.images)
        writer.name("image_thumbnails")
        nullableListOfStringAdapter.toJson(writer, value_.image_thumbnails)
        writer.name("audio_url")
        nullableStringAdapter.toJson(writer, value_.audio_url)
        writer.name("audio_duration_seconds")
        nullableIntAdapter.toJson(writer, value_.audio_duration_seconds)
        writer.name("video_url")
        nullableStringAdapter.toJson(writer, value_.video_url)
        writer.name("video_cover_url")
        nullableStringAdapter.toJson(writer, value_.video_cover_url)
        writer.endObject()
    }

    /**
     * Names this adapter when it appears in logs or in error text.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DynamicMediaDto").append(')') }
}
