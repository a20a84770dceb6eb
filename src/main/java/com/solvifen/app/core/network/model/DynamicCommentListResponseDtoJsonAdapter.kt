/*
 * Converts between JSON objects and DynamicCommentListResponseDto with Moshi, mapping the keys
 * items, total, page, limit and has_next to the properties of the same names. fromJson walks the
 * object once and passes each known value to a child adapter. It clears one mask bit for each key
 * it reads, then builds the DTO either directly or through the reflective constructor, which
 * applies the DTO's own defaults to keys that never appeared. toJson writes all five keys in a
 * fixed order. The child adapters come from the Moshi instance at construction, and one Int
 * adapter serves total, page and limit.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicCommentListResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DynamicCommentListResponseDto>() {
    /**
     * selectName returns the position of a name in this list, so this order fixes the when
     * branches 0 to 4 and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "page", "limit",
        "has_next")

    private val nullableListOfDynamicCommentDtoAdapter:
            JsonAdapter<List<DynamicCommentDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        DynamicCommentDto::class.java), emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "total")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "has_next")

    /**
     * Caches the defaults constructor after its first lookup; concurrent first calls may each look
     * it up, and the later write simply replaces the earlier one.
     */
    @Volatile
    private var constructorRef: Constructor<DynamicCommentListResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DynamicCommentListResponseDto)"

    override fun fromJson(reader: JsonReader): DynamicCommentListResponseDto {
        var items: List<DynamicCommentDto>? = null
        var total: Int = 0
        var page: Int = 0
        var limit: Int = 0
        var has_next: Boolean = false
        // Starts with all 32 bits set; bit i is cleared when option i is read, and a bit still set
        // at construction tells the defaults constructor to use that property's default.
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
                    items = nullableListOfDynamicCommentDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null for total, page, limit or has_next throws via
                    // Util.unexpectedNull, whereas a null items value is stored as is.
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                        reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
                        reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
                        reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    has_next = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
                        "has_next", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has exactly the low five bits cleared, so this holds only when every key
        // appeared at least once; a repeated key just overwrites the earlier value. Example: an
        // object with only total and page leaves mask0 at 0xfffffff9 and takes the reflective
        // path.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            DynamicCommentListResponseDto(
                items = items,
                total = total,
                page = page,
                limit = limit,
                has_next = has_next
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DynamicCommentListResponseDto> =
                this.constructorRef ?:
                        DynamicCommentListResponseDto::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask and null match the extra Int and Util.DEFAULT_CONSTRUCTOR_MARKER
            // parameters requested in the lookup above.
            localConstructor.newInstance(
                items,
                total,
                page,
                limit,
                has_next,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DynamicCommentListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        nullableListOfDynamicCommentDtoAdapter.toJson(writer, value_.items)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("has_next")
        booleanAdapter.toJson(writer, value_.has_next)
        writer.endObject()
    }
}
