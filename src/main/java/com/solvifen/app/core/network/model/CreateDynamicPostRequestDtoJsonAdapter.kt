/*
 * Converts CreateDynamicPostRequestDto to and from JSON through per-type adapters taken from
 * Moshi. fromJson clears one mask bit for each key it reads. It uses the plain constructor only if
 * all four keys appeared; otherwise it calls the cached defaults constructor with the mask, so
 * each absent field gets its declared default. toJson always writes all four keys in declaration
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateDynamicPostRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateDynamicPostRequestDto>() {
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("CreateDynamicPostRequestDto").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "images",
        "is_anonymous")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "content")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "images")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "is_anonymous")

    @Volatile
    private var constructorRef: Constructor<CreateDynamicPostRequestDto>? = null

    public override fun fromJson(reader: JsonReader): CreateDynamicPostRequestDto {
        // The placeholders 0 and false fill the primitive constructor slots; when a key is absent,
        // its mask bit stays set and the constructor substitutes 1 for type and false for
        // is_anonymous.
        var type: Int? = 0
        var content: String? = null
        var images: List<String>? = null
        var is_anonymous: Boolean? = false
        // Bit i stands for the i-th option: bit 0 for type, 1 for content, 2 for images and 3 for
        // is_anonymous.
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
                    // An explicit null is rejected here rather than replaced by the default; only
                    // a missing key falls back to it.
                    type = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    content = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("content", "content", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    images = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("images", "images", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    is_anonymous = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_anonymous", "is_anonymous", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are all cleared, so every key was present and none of the
        // casts below can fail.
        if (mask == 0xfffffff0.toInt()) {
            return CreateDynamicPostRequestDto(
                type = type as Int,
                content = content as String,
                images = images as List<String>,
                is_anonymous = is_anonymous as Boolean
            )
        }
        // For example, {"content":"x"} leaves mask at 0xfffffffd, so bits 0, 2 and 3 stay set and
        // the call yields type 1, empty images and is_anonymous false, ignoring the null images
        // slot.
        val localConstructor: Constructor<CreateDynamicPostRequestDto> =
            this.constructorRef ?: CreateDynamicPostRequestDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, List::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            type,
            content,
            images,
            is_anonymous,
            mask,
            null
        )
    }

    /**
     * This throws on a null value, so callers that need null output must wrap this adapter with
     * nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: CreateDynamicPostRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("images")
        listOfStringAdapter.toJson(writer, value_.images)
        writer.name("is_anonymous")
        booleanAdapter.toJson(writer, value_.is_anonymous)
        writer.endObject()
    }
}
