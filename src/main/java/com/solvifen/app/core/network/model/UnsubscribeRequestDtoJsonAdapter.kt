/*
 * Converts UnsubscribeRequestDto to and from JSON with Moshi. fromJson records in a bit mask which
 * fields appeared and skips unknown names. If every field appeared, it calls the plain
 * constructor. Otherwise it calls a defaults-aware constructor, found once by reflection and
 * cached, so absent fields take their declared defaults. toJson writes all five names in a fixed
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class UnsubscribeRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnsubscribeRequestDto>() {
    /**
     * The name order fixes the indexes selectName returns: 0 for mobile, 1 for code, 2 for
     * google_id_token, 3 for facebook_access_token and 4 for confirm. A name not in this list
     * yields -1.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("mobile", "code", "google_id_token", "facebook_access_token",
            "confirm")

    /**
     * One nullable adapter serves all four string fields; the field name passed here only labels
     * the adapter in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "mobile")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "confirm")

    /**
     * The defaults path fills this cache. It is volatile so other threads see the stored value,
     * and a race between threads only looks up the same constructor twice.
     */
    @Volatile
    private var constructorRef: Constructor<UnsubscribeRequestDto>? = null

    override fun fromJson(reader: JsonReader): UnsubscribeRequestDto? {
        var mobile: String? = null
        var code: String? = null
        var googleIdToken: String? = null
        var facebookAccessToken: String? = null
        var confirm: Boolean? = null
        // All bits start set, and bit n is cleared when the field at index n is read, so a bit
        // still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    googleIdToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    facebookAccessToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    confirm = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equality holds only when bits 0 to 4 were all cleared, meaning all five fields were
        // present. For example, if only mobile and confirm are present the mask is 0xffffffee,
        // with bits 1, 2 and 3 still set, so code and both tokens take their defaults.
        if (mask0 == 0xffffffe0.toInt()) {
            return UnsubscribeRequestDto(
                mobile = mobile,
                code = code,
                google_id_token = googleIdToken,
                facebook_access_token = facebookAccessToken,
                confirm = confirm
            )
        } else {
            val localConstructor: Constructor<UnsubscribeRequestDto> = this.constructorRef ?:
                    UnsubscribeRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The arguments are the five values, then the mask, then null for the marker
            // parameter.
            return localConstructor.newInstance(
                mobile,
                code,
                googleIdToken,
                facebookAccessToken,
                confirm,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UnsubscribeRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still written by name; the JsonWriter's serializeNulls setting
        // decides whether they appear in the output.
        writer.beginObject()
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("google_id_token")
        nullableStringAdapter.toJson(writer, value.google_id_token)
        writer.name("facebook_access_token")
        nullableStringAdapter.toJson(writer, value.facebook_access_token)
        writer.name("confirm")
        nullableBooleanAdapter.toJson(writer, value.confirm)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UnsubscribeRequestDto").append(')')
    }
}
