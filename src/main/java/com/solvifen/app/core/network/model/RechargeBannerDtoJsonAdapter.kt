/*
 * Converts RechargeBannerDto to and from a JSON object with the keys id, image and url. fromJson
 * reads names through the options table and skips unknown ones. It requires id and image, while
 * url may be absent or null. toJson writes all three names and passes url through the nullable
 * adapter, so a null url does not throw.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RechargeBannerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeBannerDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image", "url")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "image")

    /**
     * Kept separate from stringAdapter so that url accepts null on reading and writing instead of
     * throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "url")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("RechargeBannerDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): RechargeBannerDto {
        var id: Int? = null
        var image: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                        "image", reader)
                // There is no null check here, so both an explicit null and a missing url leave
                // the field null.
                2 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing id or image throws a missing-property error here; an explicit null for either
        // has already thrown an unexpected-null error inside the loop.
        return RechargeBannerDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            image = image ?: throw Util.missingProperty("image", "image", reader),
            url = url,
        )
    }

    override fun toJson(writer: JsonWriter, value: RechargeBannerDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
