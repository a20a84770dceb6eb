/*
 * Converts AgencyInviteResolveResponseDto to and from JSON with Moshi. fromJson collects the five
 * keys in any order and skips unknown ones. It clears mask bits only for the four properties that
 * have defaults. ok has no default, so its presence is checked separately, and a missing ok throws
 * in both construction paths. If all four optional keys were seen, the primary constructor is
 * used; otherwise the reflected synthetic constructor cached in constructorRef fills in defaults
 * from the mask. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AgencyInviteResolveResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AgencyInviteResolveResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok",
        "user",
        "eligible",
        "ineligible_reason",
        "error_key"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, setOf(), "ok"
    )

    private val nullableAgencyInviteTargetUserDtoAdapter: JsonAdapter<AgencyInviteTargetUserDto?> = moshi.adapter(
        AgencyInviteTargetUserDto::class.java, setOf(), "user"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, setOf(), "ineligibleReason"
    )

    @Volatile
    private var constructorRef: Constructor<AgencyInviteResolveResponseDto>? = null

    override fun toString(): String = buildString(52) { append("GeneratedJsonAdapter(").append("AgencyInviteResolveResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): AgencyInviteResolveResponseDto {
        // Stays null until an ok key is read, which is how a missing ok is detected after the
        // loop.
        var ok: Boolean? = null
        var user: AgencyInviteTargetUserDto? = null
        // false is only a placeholder: if eligible is absent, its mask bit stays set and the
        // synthetic constructor uses the declared default true instead.
        var eligible: Boolean? = false
        var ineligible_reason: String? = null
        var error_key: String? = null
        // Bit 0 would belong to ok but is never cleared; bits 1 to 4 track user, eligible,
        // ineligible_reason and error_key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                }
                1 -> {
                    user = nullableAgencyInviteTargetUserDtoAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    eligible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eligible", "eligible", reader)
                    mask = mask and -5
                }
                3 -> {
                    ineligible_reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and -9
                }
                4 -> {
                    error_key = nullableStringAdapter.fromJson(reader)
                    mask = mask and -17
                }
            }
        }
        reader.endObject()
        // -31 is -1 with bits 1 to 4 cleared, meaning every optional key was present; bit 0 stays
        // set because the mask does not track ok.
        if (mask == -31) {
            return AgencyInviteResolveResponseDto(
                ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
                user = user,
                eligible = eligible!!,
                ineligibleReason = ineligible_reason,
                errorKey = error_key,
            )
        } else {
            // Some properties were absent: use the synthetic constructor that applies the defaults
            val localConstructor: Constructor<AgencyInviteResolveResponseDto> = this.constructorRef
                ?: AgencyInviteResolveResponseDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    AgencyInviteTargetUserDto::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Example: a body of just {"ok":true} leaves mask at -1, so user, ineligibleReason and
            // errorKey default to null and eligible defaults to true. ok is checked again here
            // because this path also runs when ok is missing.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                user,
                eligible,
                ineligible_reason,
                error_key,
                mask, // mask
                null, // DefaultConstructorMarker
            )
        }
    }

    @Suppress("FINAL_UPPER_BOUND")
    override fun toJson(writer: JsonWriter, value_: AgencyInviteResolveResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both booleans go through the same primitive adapter; a null user, ineligibleReason or
        // errorKey goes through a nullable adapter and may be dropped by a writer with
        // serializeNulls off.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("user")
        nullableAgencyInviteTargetUserDtoAdapter.toJson(writer, value_.user)
        writer.name("eligible")
        booleanAdapter.toJson(writer, value_.eligible)
        writer.name("ineligible_reason")
        nullableStringAdapter.toJson(writer, value_.ineligibleReason)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.errorKey)
        writer.endObject()
    }

}
