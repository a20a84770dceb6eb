/*
 * Maps DynamicCommentReplyTargetDto to and from a JSON object with the keys comment_id, user_id
 * and nick_name. fromJson reads keys in any order and skips unknown ones. It clears one mask bit
 * for each recognized key. It then calls the constructor directly when all three keys were seen,
 * or the reflective defaults constructor when any key was missing. toJson writes the three keys in
 * declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicCommentReplyTargetDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DynamicCommentReplyTargetDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comment_id", "user_id", "nick_name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "comment_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "nick_name")

    @Volatile
    private var constructorRef: Constructor<DynamicCommentReplyTargetDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DynamicCommentReplyTargetDto)"

    override fun fromJson(reader: JsonReader): DynamicCommentReplyTargetDto {
        var comment_id: Int = 0
        var user_id: Int = 0
        var nick_name: String? = null
        // Bits 0, 1 and 2 track comment_id, user_id and nick_name; the starting values 0, 0 and
        // null equal the DTO's own defaults, so a missing key ends with the same value on either
        // path.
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
                    // comment_id and user_id reject JSON null through Util.unexpectedNull, while
                    // nick_name may be null.
                    comment_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("comment_id", "comment_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
                        reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    nick_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 has the low three bits cleared. Example: {"comment_id": 5} leaves mask0 at
        // 0xfffffffe, so the reflective constructor runs and user_id and nick_name take their
        // defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            DynamicCommentReplyTargetDto(
                comment_id = comment_id,
                user_id = user_id,
                nick_name = nick_name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DynamicCommentReplyTargetDto> =
                this.constructorRef ?:
                        DynamicCommentReplyTargetDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the looked-up constructor's parameter order: the three properties,
            // the mask, then null for the marker parameter.
            localConstructor.newInstance(
                comment_id,
                user_id,
                nick_name,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DynamicCommentReplyTargetDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment_id")
        intAdapter.toJson(writer, value_.comment_id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name")
        nullableStringAdapter.toJson(writer, value_.nick_name)
        writer.endObject()
    }
}
