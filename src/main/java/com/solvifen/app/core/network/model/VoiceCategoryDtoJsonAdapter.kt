/*
 * Converts VoiceCategoryDto to and from JSON with Moshi. fromJson matches each key by its index in
 * the option list and skips unknown keys. id and title must be present and non-null, while cover
 * is optional and tracked in a mask. If cover was read, the normal constructor is used; otherwise
 * a cached reflective constructor receives the mask, so cover takes its declared default of null.
 * toJson writes the three keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoiceCategoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VoiceCategoryDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "cover")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "cover")

    @Volatile
    private var constructorRef: Constructor<VoiceCategoryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(VoiceCategoryDto)"

    override fun fromJson(reader: JsonReader): VoiceCategoryDto {
        var id: Int? = null
        var title: String? = null
        var cover: String? = null
        // Only bit 2 (cover, the third parameter) is ever cleared; bits 0 and 1 stay set because
        // id and title have no defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is rejected here; a missing key fails only after the object
                    // ends, via missingProperty.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                2 -> {
                    // An explicit null clears the bit too, which gives the same result as the
                    // default.
                    cover = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffb is -1 with bit 2 cleared, reached only when cover appeared; for example, a
        // body holding only id and title leaves -1 and takes the reflective path.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return VoiceCategoryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                cover = cover
            )
        } else {
            // The parameter list mirrors the three properties plus the mask Int and the marker
            // type; the result is cached in constructorRef.
            val localConstructor: Constructor<VoiceCategoryDto> = this.constructorRef ?:
                VoiceCategoryDto::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
                String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                cover,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VoiceCategoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("cover")
        this.nullableStringAdapter.toJson(writer, value_.cover)
        writer.endObject()
    }
}
