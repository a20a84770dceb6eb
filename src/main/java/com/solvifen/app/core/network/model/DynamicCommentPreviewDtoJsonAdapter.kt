/*
 * Reads and writes DynamicCommentPreviewDto as a JSON object with the keys author_name and
 * content, and one nullable String adapter handles both keys. fromJson records in a bit mask which
 * keys appeared. It uses the direct constructor when both keys appeared and the reflective
 * defaults constructor otherwise. toJson writes both keys in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicCommentPreviewDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DynamicCommentPreviewDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("author_name", "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "author_name")

    @Volatile
    private var constructorRef: Constructor<DynamicCommentPreviewDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DynamicCommentPreviewDto)"

    override fun fromJson(reader: JsonReader): DynamicCommentPreviewDto {
        var author_name: String? = null
        var content: String? = null
        // Bit 0 stands for author_name and bit 1 for content; a bit still set at construction
        // means that property's default null is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // JSON null is accepted for both keys, and a key that is present but null
                    // still clears its bit.
                    author_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits were cleared. With only content present the mask is
        // 0xfffffffd and the reflective path runs; since both defaults are null, the result equals
        // what the direct call would give.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            DynamicCommentPreviewDto(
                author_name = author_name,
                content = content
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DynamicCommentPreviewDto> =
                this.constructorRef ?:
                        DynamicCommentPreviewDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it }
            // The lookup result is cached in constructorRef, so later partial objects skip the
            // reflective search.
            localConstructor.newInstance(
                author_name,
                content,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DynamicCommentPreviewDto?) {
        // A null value throws rather than writing JSON null; wrapping the adapter with nullSafe()
        // is the route for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("author_name")
        nullableStringAdapter.toJson(writer, value_.author_name)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
