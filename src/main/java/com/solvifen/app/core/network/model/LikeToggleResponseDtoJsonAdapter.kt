/*
 * Reads and writes LikeToggleResponseDto as a JSON object with "post_id", "is_liked_by_viewer" and
 * "like_count", each optional in input. While reading, a bit mask records which keys appeared.
 * When all three did, the plain constructor is used. Otherwise Kotlin's default-argument
 * constructor is called by reflection, so absent fields get the data class defaults. Writing
 * always emits all three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LikeToggleResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LikeToggleResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post_id",
            "is_liked_by_viewer", "like_count")

    /**
     * One Int adapter serves both post_id and like_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "post_id"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(), "is_liked_by_viewer"
    )

    @Volatile
    private var constructorRef: Constructor<LikeToggleResponseDto>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("LikeToggleResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LikeToggleResponseDto {
        var post_id: Int? = 0
        var is_liked_by_viewer: Boolean? = false
        var like_count: Int? = 0
        reader.beginObject()
        // All bits start set, and each field read clears its own bit: post_id bit 0,
        // is_liked_by_viewer bit 1, like_count bit 2. A bit still set means that field was absent.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    post_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("post_id",
                            "post_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    is_liked_by_viewer = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("is_liked_by_viewer", "is_liked_by_viewer",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    like_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like_count",
                            "like_count", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all three clears bits 0 to 2 of -1, giving 0xfffffff8, so no defaults are
        // needed.
        if (mask0 == 0xfffffff8.toInt()) {
            return LikeToggleResponseDto(
                post_id = post_id as Int,
                is_liked_by_viewer = is_liked_by_viewer as Boolean,
                like_count = like_count as Int
            )
        } else {
            // Example: if only like_count is present, mask0 is 0xfffffffb with bits 0 and 1 still
            // set. The constructor then uses 0 for post_id and false for is_liked_by_viewer and
            // ignores the values passed for them.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            LikeToggleResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the lookup's parameter order: the three fields, then the mask, then
            // null for the marker parameter.
            return localConstructor.newInstance(
                post_id,
                is_liked_by_viewer,
                like_count,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LikeToggleResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_id")
        intAdapter.toJson(writer, value_.post_id)
        writer.name("is_liked_by_viewer")
        booleanAdapter.toJson(writer, value_.is_liked_by_viewer)
        writer.name("like_count")
        intAdapter.toJson(writer, value_.like_count)
        writer.endObject()
    }
}
