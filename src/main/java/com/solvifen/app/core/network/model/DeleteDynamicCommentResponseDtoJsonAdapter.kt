/*
 * Reads and writes DeleteDynamicCommentResponseDto with Moshi through a boolean delegate, an int
 * delegate and a nullable int delegate. fromJson seeds each local with the data class default and
 * overwrites it for each recognised key. It then calls the full constructor, so no key is
 * required. toJson writes all three keys in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteDynamicCommentResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteDynamicCommentResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ok", "removed", "comment_count")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ok")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "removed")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "comment_count")

    /**
     * The capacity 53 is the exact length of the result: 21 characters for the prefix, 31 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("DeleteDynamicCommentResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DeleteDynamicCommentResponseDto {
        // These starting values mirror the constructor defaults. If one is changed here but not in
        // the data class, absent keys decode differently from direct construction.
        var ok: Boolean = true
        var removed: Int = 1
        var commentCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but holds null still throws, even though leaving the key
                // out is accepted.
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> removed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("removed", "removed", reader)
                // Both a missing key and an explicit null leave comment_count as null.
                2 -> commentCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeleteDynamicCommentResponseDto(
            ok = ok,
            removed = removed,
            comment_count = commentCount
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteDynamicCommentResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("removed")
        intAdapter.toJson(writer, value_.removed)
        writer.name("comment_count")
        nullableIntAdapter.toJson(writer, value_.comment_count)
        writer.endObject()
    }
}
