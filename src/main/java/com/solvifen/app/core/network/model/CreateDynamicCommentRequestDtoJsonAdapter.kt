/*
 * Converts CreateDynamicCommentRequestDto to and from JSON with Moshi, handing each field to an
 * adapter taken from the Moshi instance at construction. fromJson records in a bitmask whether
 * reply_to_comment_id appeared. If it did, fromJson calls the primary constructor directly; if
 * not, it calls a reflectively looked-up defaults constructor. toJson writes both keys in a fixed
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateDynamicCommentRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateDynamicCommentRequestDto>() {
    /**
     * Capacity 52 is the exact length: 21 for the prefix with its parenthesis, 30 for the class
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("CreateDynamicCommentRequestDto").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("content",
        "reply_to_comment_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "content")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "reply_to_comment_id")

    @Volatile
    private var constructorRef: Constructor<CreateDynamicCommentRequestDto>? = null

    public override fun fromJson(reader: JsonReader): CreateDynamicCommentRequestDto {
        var content: String? = null
        var reply_to_comment_id: Int? = null
        // All bits start set, and only bit 1 (reply_to_comment_id) is ever cleared, since content
        // has no default to fall back on.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for content fails here, while an absent key fails
                    // later with missingProperty.
                    content = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)
                }
                1 -> {
                    reply_to_comment_id = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // This matches only when reply_to_comment_id was read, even as null; for example,
        // {"content":"hi"} leaves mask at -1 and takes the reflective path, so the declared
        // default applies.
        if (mask == 0xfffffffd.toInt()) {
            return CreateDynamicCommentRequestDto(
                content = content ?: throw Util.missingProperty("content", "content", reader),
                reply_to_comment_id = reply_to_comment_id
            )
        }
        // The constructor lookup is cached after first use; @Volatile publishes it to other
        // threads, and a race only repeats the lookup.
        val localConstructor: Constructor<CreateDynamicCommentRequestDto> =
            this.constructorRef ?: CreateDynamicCommentRequestDto::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            content ?: throw Util.missingProperty("content", "content", reader),
            reply_to_comment_id,
            mask,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CreateDynamicCommentRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("reply_to_comment_id")
        nullableIntAdapter.toJson(writer, value_.reply_to_comment_id)
        writer.endObject()
    }
}
