/*
 * Converts SupportAgentDto to and from JSON objects with the keys name and avatar_url, using one
 * shared nullable String adapter for both. fromJson clears one bit of a mask for each key it
 * finds. If both keys were found it calls the plain constructor. Otherwise it finds the Kotlin
 * default-argument constructor by reflection, caches it in constructorRef and passes the mask so
 * the missing properties take their defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportAgentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SupportAgentDto>() {
    /**
     * The index order fixes the when branches below: 0 is name and 1 is avatar_url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar_url")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Looked up lazily on the first partial object; a race can look it up twice, and each thread
     * gets an equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SupportAgentDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupportAgentDto)"

    override fun fromJson(reader: JsonReader): SupportAgentDto {
        reader.beginObject()
        var mask: Int = -1
        var name: String? = null
        var avatarUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 0b1.inv() }
                1 -> { avatarUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0b10.inv() }
            }
        }
        reader.endObject()
        // Both optional properties present: no defaults needed
        if (mask == 0b11.inv()) {
            return SupportAgentDto(name = name, avatar_url = avatarUrl)
        }
        val ctor = constructorRef ?: SupportAgentDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // Example: with only name present the mask is -1 and ~1 = -2, so bit 1 stays set and
        // avatar_url takes its default; the trailing null fills the marker parameter.
        return ctor.newInstance(name, avatarUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SupportAgentDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatar_url)
        writer.endObject()
    }
}
