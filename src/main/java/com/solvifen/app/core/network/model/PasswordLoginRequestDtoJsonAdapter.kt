/*
 * Converts PasswordLoginRequestDto to and from JSON for Moshi. phone and password are required and
 * rejected when null or missing. tel_code and device_id have defaults, so reading them clears bits
 * 2 and 3 of mask0. Only when both optional keys arrive does fromJson call the primary
 * constructor. Otherwise it passes mask0 to the cached default-argument constructor, so absent
 * fields fall back to null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PasswordLoginRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PasswordLoginRequestDto>() {
    /**
     * selectName returns the index in this list, which must match the branches of the when in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phone", "password", "tel_code",
        "device_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "phone")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tel_code")

    /**
     * Volatile so that the reflective lookup result is shared safely across threads.
     */
    @Volatile
    private var constructorRef: Constructor<PasswordLoginRequestDto>? = null

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PasswordLoginRequestDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PasswordLoginRequestDto {
        var phone: String? = null
        var password: String? = null
        var tel_code: String? = null
        var device_id: String? = null
        // Bits 0 and 1 belong to phone and password, which have no defaults, so they are never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A present but null phone fails at once with unexpectedNull; a missing phone
                    // fails later with missingProperty.
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
                            "phone", reader)
                }

                1 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
                            "password", reader)
                }

                2 -> {
                    tel_code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }

                3 -> {
                    device_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFF_FFF3 is -1 with bits 2 and 3 cleared. For example, if only tel_code is read,
        // mask0 becomes 0xFFFF_FFFB, which does not match, so the reflective path runs and
        // device_id takes its default.
        if (mask0 == 0xFFFF_FFF3.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return PasswordLoginRequestDto(
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                tel_code = tel_code,
                device_id = device_id
            )
        } else {
            // The lookup happens once; later calls reuse constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef
                    ?: PasswordLoginRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // mask0 tells the constructor which optional fields to default; the final null fills
            // the marker parameter.
            return localConstructorRef.newInstance(
                phone ?: throw Util.missingProperty("phone", "phone", reader),
                password ?: throw Util.missingProperty("password", "password", reader),
                tel_code,
                device_id,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: PasswordLoginRequestDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, and null optional values go through the nullable
        // adapter.
        writer.beginObject()
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("tel_code")
        nullableStringAdapter.toJson(writer, value_.tel_code)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value_.device_id)
        writer.endObject()
    }
}
