/*
 * Converts ZenraFenCatalogDto to and from JSON with Moshi. fromJson reads the two list keys in any
 * order and skips unknown keys. It hands each list to an adapter for that element type, which it
 * gets from Moshi at construction. Neither property has a default, so there is no mask or
 * reflective constructor. An explicit null throws unexpectedNull, an absent key throws
 * missingProperty once the object has been read, and toJson writes both lists in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ZenraFenCatalogDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenraFenCatalogDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("categories", "emojis")
    private val listOfZenraFenCategoryDtoAdapter: JsonAdapter<List<ZenraFenCategoryDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ZenraFenCategoryDto::class.java), emptySet(), "categories")
    private val listOfZenraFenItemDtoAdapter: JsonAdapter<List<ZenraFenItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ZenraFenItemDto::class.java), emptySet(), "emojis")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ZenraFenCatalogDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ZenraFenCatalogDto {
        var categories: List<ZenraFenCategoryDto>? = null
        var emojis: List<ZenraFenItemDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the list read earlier.
                0 -> { categories = listOfZenraFenCategoryDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories", reader) }
                1 -> { emojis = listOfZenraFenItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis", "emojis", reader) }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // These checks run only after endObject, so a missing key is reported once the whole
        // object has been consumed.
        return ZenraFenCatalogDto(
            categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
            emojis = emojis ?: throw Util.missingProperty("emojis", "emojis", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZenraFenCatalogDto?) {
        // A null value throws; use nullSafe to write nullable values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("categories"); listOfZenraFenCategoryDtoAdapter.toJson(writer, value_.categories)
        writer.name("emojis"); listOfZenraFenItemDtoAdapter.toJson(writer, value_.emojis)
        writer.endObject()
    }
}
