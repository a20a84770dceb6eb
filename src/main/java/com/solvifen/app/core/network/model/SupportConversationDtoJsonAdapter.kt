/*
 * Converts SupportConversationDto to and from JSON objects with the keys code and status, using
 * one nullable String adapter for both. Reading clears mask bit 0 for code and bit 1 for status.
 * If both were found the plain constructor is used. Otherwise the Kotlin default-argument
 * constructor is found once by reflection, cached in constructorRef and given the mask.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportConversationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SupportConversationDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "status")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<SupportConversationDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupportConversationDto)"

    override fun fromJson(reader: JsonReader): SupportConversationDto {
        reader.beginObject()
        var mask: Int = -1
        var code: String? = null
        var status: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { code = nullableStringAdapter.fromJson(reader); mask = mask and 0b1.inv() }
                1 -> { status = nullableStringAdapter.fromJson(reader); mask = mask and 0b10.inv() }
            }
        }
        reader.endObject()
        // Both optional properties present: no defaults needed
        if (mask == 0b11.inv()) {
            return SupportConversationDto(code = code, status = status)
        }
        val ctor = constructorRef ?: SupportConversationDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // Example: an empty object leaves the mask at -1, so both bits stay set and code and
        // status both take their null defaults.
        return ctor.newInstance(code, status, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SupportConversationDto?) {
        // A null value is refused here; callers writing nullable values need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
