/*
 * Converts SupportAttachmentDto to and from JSON with the keys url, mime_type and name. url goes
 * through a String adapter and is rejected if it is null or absent. The two optional keys share a
 * nullable adapter, and each clears its own mask bit when read. A full read uses the ordinary
 * constructor; a partial one goes through the cached default-argument constructor with the mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportAttachmentDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SupportAttachmentDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "mime_type", "name")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mime_type")

    @Volatile
    private var constructorRef: Constructor<SupportAttachmentDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupportAttachmentDto)"

    override fun fromJson(reader: JsonReader): SupportAttachmentDto {
        reader.beginObject()
        // Bit 0 belongs to url but is never cleared, since url has no default; bits 1 and 2 track
        // mime_type and name.
        var mask: Int = -1
        var url: String? = null
        var mimeType: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // An explicit JSON null for url fails here, before the rest of the object is
                    // read.
                    if (url == null) throw Util.unexpectedNull("url", "url", reader)
                }
                1 -> { mimeType = nullableStringAdapter.fromJson(reader); mask = mask and 0b10.inv() }
                2 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 0b100.inv() }
            }
        }
        reader.endObject()
        // Both optional properties present: no defaults needed
        if (mask == 0b110.inv()) {
            return SupportAttachmentDto(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                mime_type = mimeType,
                name = name,
            )
        }
        val ctor = constructorRef ?: SupportAttachmentDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // Example: with only url and mime_type the mask is -1 and ~2 = -3, not -7, so name is
        // defaulted; a missing url still throws before construction.
        return ctor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            mimeType,
            name,
            mask,
            null,
        )
    }

    /**
     * Writes all three keys; whether null optional values appear depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SupportAttachmentDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("mime_type")
        nullableStringAdapter.toJson(writer, value_.mime_type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
