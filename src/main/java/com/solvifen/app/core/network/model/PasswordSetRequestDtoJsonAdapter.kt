/*
 * Converts PasswordSetRequestDto to and from JSON for Moshi, using one shared String adapter for
 * all three fields. None of the fields has a default, so fromJson needs no mask and no reflective
 * constructor. It reads known keys, skips the rest, and builds the object directly after checking
 * that each field was present.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PasswordSetRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PasswordSetRequestDto>() {
    /**
     * Indexes 0 to 2 map to mobile, code and new_password in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mobile", "code", "new_password")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "mobile")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PasswordSetRequestDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PasswordSetRequestDto {
        var mobile: String? = null
        var code: String? = null
        var new_password: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped so that extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for any field throws here, before the object is built.
                    mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile",
                            "mobile", reader)
                }

                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                            "code", reader)
                }

                2 -> {
                    new_password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new_password",
                            "new_password", reader)
                }
            }
        }
        reader.endObject()
        // Each field that is still null at this point was absent from the JSON, and the Elvis
        // operator turns that into a missingProperty error.
        return PasswordSetRequestDto(
            mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            new_password = new_password ?: throw Util.missingProperty("new_password", "new_password", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PasswordSetRequestDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three fields are always written, in the same order as they are read.
        writer.beginObject()
        writer.name("mobile")
        stringAdapter.toJson(writer, value_.mobile)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("new_password")
        stringAdapter.toJson(writer, value_.new_password)
        writer.endObject()
    }
}
