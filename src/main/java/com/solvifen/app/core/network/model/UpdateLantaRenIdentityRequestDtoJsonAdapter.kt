/*
 * Converts UpdateLantaRenIdentityRequestDto to and from JSON with Moshi, using one nullable
 * adapter for the three strings and one for the boxed Int. Every field is optional and accepts
 * JSON null, so fromJson only tracks in a bit mask which keys were present. It then picks either
 * the plain constructor or a cached reflective defaults constructor. toJson writes all four keys
 * in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateLantaRenIdentityRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateLantaRenIdentityRequestDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "classified_id", "announcement", "live_image")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "title"
    )

    /**
     * javaObjectType gives the boxed Integer, so a JSON null can decode to a null classified_id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "classified_id"
    )

    @Volatile
    private var constructorRef: Constructor<UpdateLantaRenIdentityRequestDto>? = null

    override fun fromJson(reader: JsonReader): UpdateLantaRenIdentityRequestDto {
        var title: String? = null
        var classified_id: Int? = null
        var announcement: String? = null
        var live_image: String? = null
        // Each of bits 0 to 3 is cleared when its key is read, even if the value is null, so an
        // explicit null counts differently from an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    classified_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    announcement = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    live_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // All four keys were seen: -1 with bits 0 to 3 cleared is 0xFFFFFFF0, which is -16.
        if (mask0 == -16) {
            return UpdateLantaRenIdentityRequestDto(
                title = title,
                classified_id = classified_id,
                announcement = announcement,
                live_image = live_image
            )
        } else {
            // For example, input {"title":"a"} leaves mask0 at -2, so bits 1 to 3 stay set and the
            // synthetic constructor uses defaults for classified_id, announcement and live_image.
            val localConstructor: Constructor<UpdateLantaRenIdentityRequestDto> =
                this.constructorRef ?:
                    UpdateLantaRenIdentityRequestDto::class.java.getDeclaredConstructor(
                        String::class.java, Int::class.javaObjectType, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The arguments follow the looked-up signature: the four fields, the mask as a
            // primitive int, then null for the marker.
            return localConstructor.newInstance(title, classified_id, announcement, live_image, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateLantaRenIdentityRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("classified_id")
        nullableIntAdapter.toJson(writer, value_.classified_id)
        writer.name("announcement")
        nullableStringAdapter.toJson(writer, value_.announcement)
        writer.name("live_image")
        nullableStringAdapter.toJson(writer, value_.live_image)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("UpdateLantaRenIdentityRequestDto")
            append(')')
        }
}
