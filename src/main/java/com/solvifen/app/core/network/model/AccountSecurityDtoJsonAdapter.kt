/*
 * Converts AccountSecurityDto to and from a JSON object with Moshi, using the twelve snake_case
 * field names. Reading matches each name against a fixed option list and decodes its value through
 * one of four shared type adapters. It also clears one mask bit for each defaulted field it sees.
 * If every defaulted field was present, the data class constructor is called directly. Otherwise a
 * reflectively found defaults constructor receives the mask, so absent fields keep their Kotlin
 * defaults. Writing always emits every field in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountSecurityDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccountSecurityDto>() {
    /**
     * Option index i is the when branch taken in fromJson and, above zero, also bit i of mask0, so
     * reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "tel_code", "mobile",
        "mobile_masked", "email", "qq_nickname", "wx_user_name", "is_youth_mode_enabled", "has_password",
        "is_google_bound", "is_facebook_bound", "is_apple_bound")

    /**
     * Adapters are shared by type rather than by field: the nullable string adapter serves five
     * fields and the boolean adapter five.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "tel_code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "mobile")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "is_youth_mode_enabled")

    @Volatile
    private var constructorRef: Constructor<AccountSecurityDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AccountSecurityDto)"

    /**
     * Throws if user_id is absent or if any non-nullable field holds an explicit JSON null.
     * Unknown names are skipped, and a repeated name keeps its last value.
     */
    override fun fromJson(reader: JsonReader): AccountSecurityDto {
        var userId: Int? = null
        var telCode: Int? = null
        var mobile: String? = null
        var mobileMasked: String? = null
        var email: String? = null
        var qqNickname: String? = null
        var wxUserName: String? = null
        var isYouthModeEnabled = false
        var hasPassword = false
        var isGoogleBound = false
        var isFacebookBound = false
        var isAppleBound = false
        // All 32 bits start set, meaning every parameter uses its default, and bit i is cleared
        // when parameter i arrives; for example, email (index 4) clears bit 4 through 0xffffffef.
        // Bit 0 is never cleared because user_id has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so the name and
                    // then its value must both be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
                        reader)
                }
                1 -> {
                    telCode = nullableIntAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the stored null is passed instead
                    // of the default; here both are null anyway.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    mobileMasked = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    qqNickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    wxUserName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // Booleans have a default but reject an explicit null: null throws, whereas an
                    // absent key keeps false.
                    isYouthModeEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_youth_mode_enabled", "is_youth_mode_enabled", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    hasPassword = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_password",
                        "has_password", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    isGoogleBound = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_google_bound",
                        "is_google_bound", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    isFacebookBound = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_facebook_bound", "is_facebook_bound", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    isAppleBound = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_apple_bound",
                        "is_apple_bound", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff001 has bits 1 to 11 cleared, meaning every defaulted field was read, so no
        // defaults are needed and the plain constructor avoids reflection. A missing user_id still
        // throws in either branch.
        if (mask0 == 0xfffff001.toInt()) {
            return AccountSecurityDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                tel_code = telCode,
                mobile = mobile,
                mobile_masked = mobileMasked,
                email = email,
                qq_nickname = qqNickname,
                wx_user_name = wxUserName,
                is_youth_mode_enabled = isYouthModeEnabled,
                has_password = hasPassword,
                is_google_bound = isGoogleBound,
                is_facebook_bound = isFacebookBound,
                is_apple_bound = isAppleBound,
            )
        } else {
            // The parameter list mirrors the Kotlin defaults constructor: the twelve properties,
            // with primitives for Int and Boolean, then the int mask and a marker argument.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AccountSecurityDto> =
                this.constructorRef ?: AccountSecurityDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: JSON holding only user_id and email gives mask0 0xffffffef. Bits 1-3 and
            // 5-11 stay set, so those parameters take their defaults: tel_code is null and
            // has_password is false, while email is taken as read.
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                telCode,
                mobile,
                mobileMasked,
                email,
                qqNickname,
                wxUserName,
                isYouthModeEnabled,
                hasPassword,
                isGoogleBound,
                isFacebookBound,
                isAppleBound,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all twelve names in declaration order. Null nullable fields still go through their
     * adapters, so whether they appear depends on the writer's null setting.
     */
    override fun toJson(writer: JsonWriter, value: AccountSecurityDto?) {
        if (value == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("tel_code")
        nullableIntAdapter.toJson(writer, value.tel_code)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.name("mobile_masked")
        nullableStringAdapter.toJson(writer, value.mobile_masked)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("qq_nickname")
        nullableStringAdapter.toJson(writer, value.qq_nickname)
        writer.name("wx_user_name")
        nullableStringAdapter.toJson(writer, value.wx_user_name)
        writer.name("is_youth_mode_enabled")
        booleanAdapter.toJson(writer, value.is_youth_mode_enabled)
        writer.name("has_password")
        booleanAdapter.toJson(writer, value.has_password)
        writer.name("is_google_bound")
        booleanAdapter.toJson(writer, value.is_google_bound)
        writer.name("is_facebook_bound")
        booleanAdapter.toJson(writer, value.is_facebook_bound)
        writer.name("is_apple_bound")
        booleanAdapter.toJson(writer, value.is_apple_bound)
        writer.endObject()
    }
}
