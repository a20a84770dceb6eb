/*
 * Converts legal link JSON objects to and from LegalLinkDto through Moshi. fromJson collects each
 * field into a nullable local while walking the object, and builds the DTO only once the object is
 * closed, so a missing field is reported after every key has been read. toJson writes the four
 * keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes [LegalLinkDto] using snake_case keys (`title_en`, `title_ar`).
 */
class LegalLinkDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LegalLinkDto>() {
    /**
     * The index of each name here is the selectName result matched in fromJson, so reordering
     * these strings would send values to the wrong fields.
     */
    private val options = JsonReader.Options.of("key", "title_en", "title_ar", "url")
    /**
     * One String adapter, fetched once at construction, is reused for all four fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): LegalLinkDto {
        var key: String? = null
        var titleEn: String? = null
        var titleAr: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any field throws at once instead of being stored, since all four
                // properties are non-null.
                0 -> key = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> titleEn = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title_en", "title_en", reader)
                2 -> titleAr = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title_ar", "title_ar", reader)
                3 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegalLinkDto(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            title_en = titleEn ?: throw Util.missingProperty("title_en", "title_en", reader),
            title_ar = titleAr ?: throw Util.missingProperty("title_ar", "title_ar", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LegalLinkDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("title_en")
        stringAdapter.toJson(writer, value.title_en)
        writer.name("title_ar")
        stringAdapter.toJson(writer, value.title_ar)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LegalLinkDto)"
}
