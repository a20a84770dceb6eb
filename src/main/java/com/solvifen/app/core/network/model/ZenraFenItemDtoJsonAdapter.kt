/*
 * Reads a JSON object into a ZenraFenItemDto and writes one back out. Values found by fromJson go
 * into nullable locals, and each optional field clears its own bit in mask0. When the object ends,
 * the four required fields are checked. If all three optional fields were seen, the normal
 * constructor is called; otherwise the synthetic defaults constructor, looked up once and kept in
 * constructorRef, receives mask0 and fills in the missing ones. toJson emits the seven keys in
 * options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for ZenraFenItemDto. Unknown keys are skipped. JSON null is rejected for id,
 * category_id, name, image_url and sort. image_url_webp, preview_url and sort fall back to
 * defaults when absent.
 */
class ZenraFenItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ZenraFenItemDto>() {
    /**
     * selectName returns positions in this list, so reordering it would misroute values in the
     * when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "category_id", "name",
            "image_url", "image_url_webp", "preview_url", "sort")

    /**
     * Shared by id, category_id and sort.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Used for both name and image_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    /**
     * Used for image_url_webp and preview_url, the two fields that may hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "image_url_webp")

    @Volatile
    private var constructorRef: Constructor<ZenraFenItemDto>? = null

    override fun fromJson(reader: JsonReader): ZenraFenItemDto {
        var id: Int? = null
        var category_id: Int? = null
        var name: String? = null
        var image_url: String? = null
        var image_url_webp: String? = null
        var preview_url: String? = null
        var sort: Int? = 0
        // Bit n matches constructor parameter n; bits still set at the end mark parameters that
        // should take their default values.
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
                    // category_id shares intAdapter with id but has its own null check and error
                    // name.
                    category_id = intAdapter.fromJson(reader)
                    if (category_id == null) {
                        throw Util.unexpectedNull("category_id", "category_id", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    image_url = stringAdapter.fromJson(reader)
                    if (image_url == null) {
                        throw Util.unexpectedNull("image_url", "image_url", reader)
                    }
                }
                // Bit 4 is cleared here even for an explicit null, so a given null is kept rather
                // than replaced by the default.
                4 -> {
                    image_url_webp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    preview_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    sort = intAdapter.fromJson(reader)
                    if (sort == null) {
                        throw Util.unexpectedNull("sort", "sort", reader)
                    }
                    // Bit 6 belongs to sort; it is cleared only once a non-null value has been
                    // read.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with bits 4, 5 and 6 cleared. If only image_url_webp is given among the
        // optional fields, mask0 is 0xffffffef, the test fails, and the set bits 5 and 6 make
        // preview_url null and sort 0.
        if (mask0 == 0xffffff8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ZenraFenItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                category_id = category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                image_url = image_url ?: throw Util.missingProperty("image_url", "image_url", reader),
                image_url_webp = image_url_webp,
                preview_url = preview_url,
                sort = sort!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ZenraFenItemDto> =
                this.constructorRef ?:
                    ZenraFenItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the parameter order, then mask0, then null for the marker
            // parameter; a missing required field throws before the call.
            val result: ZenraFenItemDto = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                category_id ?: throw Util.missingProperty("category_id", "category_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                image_url ?: throw Util.missingProperty("image_url", "image_url", reader),
                image_url_webp,
                preview_url,
                sort,
                mask0,
                null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: ZenraFenItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("category_id")
        intAdapter.toJson(writer, value_.category_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.image_url)
        writer.name("image_url_webp")
        nullableStringAdapter.toJson(writer, value_.image_url_webp)
        writer.name("preview_url")
        nullableStringAdapter.toJson(writer, value_.preview_url)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }

    /**
     * 39 is just the starting capacity of the builder.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("ZenraFenItemDto").append(')')
        }
}
