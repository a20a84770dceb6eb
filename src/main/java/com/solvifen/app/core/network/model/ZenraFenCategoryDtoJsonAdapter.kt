/*
 * Turns a JSON object into a ZenraFenCategoryDto and back. fromJson matches each key against
 * options, stores values in nullable locals and clears one bit of mask0 for each optional field it
 * sees. After the object closes, a mask showing every optional field present leads to the plain
 * constructor. Otherwise the class's synthetic defaults constructor is looked up by reflection,
 * cached in constructorRef and handed the mask. toJson writes all five keys in the same order as
 * options.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for ZenraFenCategoryDto. Unknown keys are skipped, and JSON null is rejected for
 * id, name and sort. image_url, preview_url and sort fall back to the data class defaults when
 * absent.
 */
class ZenraFenCategoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ZenraFenCategoryDto>() {
    /**
     * The index of each name here is the number selectName returns, and the when branches below
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "image_url",
            "preview_url", "sort")

    /**
     * This one Int adapter serves both id and sort.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "image_url")

    /**
     * Holds the looked-up defaults constructor so reflection normally runs once; a race between
     * threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ZenraFenCategoryDto>? = null

    override fun fromJson(reader: JsonReader): ZenraFenCategoryDto {
        var id: Int? = null
        var name: String? = null
        var image_url: String? = null
        var preview_url: String? = null
        // sort starts at 0 so a non-null Int can always be passed to the reflective constructor;
        // mask0 decides whether that value is used.
        var sort: Int? = 0
        // -1 has every bit set; bit n stands for constructor parameter n, and a bit still set at
        // the end tells the synthetic constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    image_url = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2, the position of image_url, even when the JSON value is null,
                    // so an explicit null counts as given.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    preview_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    sort = intAdapter.fromJson(reader)
                    if (sort == null) {
                        throw Util.unexpectedNull("sort", "sort", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared. For example, JSON with only id, name and
        // sort leaves mask0 at 0xffffffef, so the reflective branch runs and image_url and
        // preview_url take their defaults.
        if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ZenraFenCategoryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                image_url = image_url,
                preview_url = preview_url,
                sort = sort!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ZenraFenCategoryDto> =
                this.constructorRef ?:
                    ZenraFenCategoryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A missing id or name throws before the constructor runs; the final null fills the
            // marker parameter.
            val result: ZenraFenCategoryDto = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                image_url,
                preview_url,
                sort,
                mask0,
                null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: ZenraFenCategoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image_url")
        nullableStringAdapter.toJson(writer, value_.image_url)
        writer.name("preview_url")
        nullableStringAdapter.toJson(writer, value_.preview_url)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("ZenraFenCategoryDto").append(')')
        }
}
