/*
 * Reads and writes DalmeNixRequestDto for Moshi using a single platform key. fromJson records in a
 * one-bit mask whether platform was present. If it was, the object is built directly; otherwise
 * the cached mask-taking constructor is called so the declared "android" value is used. toJson
 * always writes platform.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class DalmeNixRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DalmeNixRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("platform")

    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(
            String::class.java,
            setOf(), "platform"
        )

    @Volatile
    private var constructorRef: Constructor<DalmeNixRequestDto>? = null

    override fun toString(): String {
        return buildString(43) { append("GeneratedJsonAdapter(DalmeNixRequestDto)") }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DalmeNixRequestDto {
        reader.beginObject()
        var platform: String? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    platform = this.stringAdapter.fromJson(reader)
                    // A present but null platform throws instead of falling back to "android".
                    if (platform == null) {
                        throw Util.unexpectedNull(
                            "platform", "platform",
                            reader
                        )
                    }
                    // -1 - 1 is -2, which clears bit 0, the bit that stands for platform.
                    mask = mask and (-1 - 1)
                }

                -1 -> {
                    // Keys other than platform are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Mask -2 means platform was read, and the !! cannot fail because that branch only stores
        // a non-null string.
        if (mask == -2) {
            // Non-null value `platform` was explicitly provided
            return DalmeNixRequestDto(platform = (platform)!!)

        }
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        // Looked up once by reflection and kept in the volatile field for later calls.
        if (localConstructor == null) {
            localConstructor = DalmeNixRequestDto::class.java
                .getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        }
        // On this path mask is still -1, so bit 0 selects the default "android" and the null
        // platform argument is ignored.
        val localInstance: DalmeNixRequestDto = localConstructor.newInstance(
            platform,
            mask, null
        )
        return localInstance
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DalmeNixRequestDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("platform")
        this.stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }
}
