/*
 * Converts PasswordChangeRequestDto to and from JSON for Moshi. fromJson matches each key to an
 * index in options and reads values through two String adapters. For each optional field it reads,
 * it clears that field's bit in mask0. If all three optional fields were read, it calls the
 * primary constructor. Otherwise it uses the Kotlin default-argument constructor, which is looked
 * up once and kept in constructorRef, and passes mask0 so that unread fields keep their defaults.
 * toJson writes all four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PasswordChangeRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PasswordChangeRequestDto>() {
    /**
     * The positions 0 to 3 in this list are the indexes that selectName returns, so they must stay
     * in step with the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("old_password", "mobile", "code",
        "new_password")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "old_password")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "new_password")

    /**
     * Marked volatile so that a constructor found on one thread is visible to others; if two
     * threads race, the only cost is a repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PasswordChangeRequestDto>? = null

    public override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PasswordChangeRequestDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PasswordChangeRequestDto {
        var old_password: String? = null
        var mobile: String? = null
        var code: String? = null
        var new_password: String? = null
        // Every bit starts set, meaning "use the default". Each optional field that is read clears
        // its bit. For example, JSON with only new_password leaves mask0 at -1, so all three
        // optional fields take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped along with their values, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    old_password = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0001.inv()
                }

                1 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }

                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }

                3 -> {
                    // A JSON null here fails at once, unlike the three nullable fields. No mask
                    // bit is cleared because new_password has no default.
                    new_password = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("new_password", "new_password", reader)
                }
            }
        }
        reader.endObject()
        // 0xFFFF_FFF8 is -1 with bits 0 to 2 cleared. That value is reached only when
        // old_password, mobile and code were all present, so no default is needed.
        if (mask0 == 0xFFFF_FFF8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return PasswordChangeRequestDto(
                old_password = old_password,
                mobile = mobile,
                code = code,
                new_password = new_password ?: throw Util.missingProperty("new_password",
                        "new_password", reader)
            )
        } else {
            // This constructor takes the four strings, the mask and a marker argument, for which
            // null is passed.
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef
                    ?: PasswordChangeRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // new_password is checked again on this path, because a missing key leaves it null
            // whatever the mask holds.
            return localConstructorRef.newInstance(
                old_password,
                mobile,
                code,
                new_password ?: throw Util.missingProperty("new_password", "new_password",
                        reader),
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: PasswordChangeRequestDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether a null actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("old_password")
        nullableStringAdapter.toJson(writer, value_.old_password)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value_.mobile)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("new_password")
        stringAdapter.toJson(writer, value_.new_password)
        writer.endObject()
    }
}
