/*
 * Converts JSON objects to and from AvatarFrameSummaryDto with Moshi, handing each value to an
 * adapter for its type. fromJson collects recognized keys into locals and skips unknown ones. It
 * then builds the DTO directly when expires_at was present, or otherwise through Kotlin's
 * synthetic defaults constructor, which is found by reflection and cached in constructorRef.
 * toJson writes the five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AvatarFrameSummaryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AvatarFrameSummaryDto>() {
     /**
      * Key order fixes the indexes selectName returns, and the when branches below rely on those
      * indexes.
      */
     private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "img",
      "is_active", "expires_at")

     private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

     private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

     private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_active")

     private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "expires_at")

    /**
     * Volatile makes the cached constructor visible to other threads; concurrent first calls may
     * each look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AvatarFrameSummaryDto>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AvatarFrameSummaryDto").append(')') }

    override fun fromJson(reader: JsonReader): AvatarFrameSummaryDto {
        var id: Int? = null
        var name: String? = null
        var img: String? = null
        var isActive: Boolean? = null
        var expiresAt: Long? = null
        // All bits start set; clearing bit 4 records that expires_at, the fifth constructor
        // parameter, was read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here; an absent key fails
                    // only when the DTO is built.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                2 -> {
                    img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img",
                        "img", reader)
                }
                3 -> {
                    isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
                        "is_active", reader)
                }
                4 -> {
                    expiresAt = nullableLongAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so a present null stays null rather
                    // than taking the constructor default.
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffef is -17, every bit except bit 4, and is reached only when expires_at was seen;
        // if the key never appears, the mask stays -1 and the reflective path runs.
        if (mask == 0xffffffef.toInt()) {
            return AvatarFrameSummaryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                img = img ?: throw Util.missingProperty("img", "img", reader),
                is_active = isActive ?: throw Util.missingProperty("is_active", "is_active", reader),
                expires_at = expiresAt,
            )
        } else {
            // The five property types plus the int mask and the marker parameter select the
            // synthetic defaults constructor, where a set mask bit means the declared default is
            // used.
            val localConstructor = this.constructorRef ?:
                AvatarFrameSummaryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Long::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                img ?: throw Util.missingProperty("img", "img", reader),
                isActive ?: throw Util.missingProperty("is_active", "is_active", reader),
                expiresAt,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarFrameSummaryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("img")
        stringAdapter.toJson(writer, value_.img)
        writer.name("is_active")
        booleanAdapter.toJson(writer, value_.is_active)
        // A null expires_at is either written or dropped, depending on the writer's serializeNulls
        // setting.
        writer.name("expires_at")
        nullableLongAdapter.toJson(writer, value_.expires_at)
        writer.endObject()
    }
}
