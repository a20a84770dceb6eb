/*
 * Converts WithdrawAccountDto to and from a JSON object with snake_case keys, handing each field
 * to a Moshi adapter that is resolved once when this adapter is built. fromJson gathers values
 * into nullable locals and uses a bit mask to record which of the two defaulted fields
 * (usable_after, updated_at) appeared. It then builds the object through the ordinary constructor
 * or through Kotlin's synthetic defaults constructor, which is found by reflection and cached in
 * constructorRef. toJson writes all twelve keys in a fixed order and rejects a null value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class WithdrawAccountDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawAccountDto>() {
    /**
     * Lazily filled cache of the reflective defaults constructor. It is volatile so a value stored
     * by one thread is seen by others. A race between threads at worst repeats the lookup, which
     * returns an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<WithdrawAccountDto>? = null

    /**
     * The key order here fixes the index that selectName returns, so each when branch in fromJson
     * must keep the same position. Adding a key means adding a branch at the matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "user_id", "country_code", "method_code", "full_name", "phone",
        "email", "extra_fields", "is_default", "created_at", "usable_after",
        "updated_at")

    /**
     * Shared by id, user_id and is_default. The last argument only labels errors raised while
     * looking up the adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "countryCode")

    /**
     * Shared by phone and email, each of which may be absent or JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "phone")

    /**
     * Decodes extra_fields as a string-keyed map with arbitrary JSON values. A JSON null yields a
     * null map rather than an error.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "extraFields")

    /**
     * Shared by created_at and usable_after. A JSON null for either field throws.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "createdAt")

    /**
     * Uses the boxed Long type so that updated_at can hold null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "updatedAt")

    /**
     * A capacity of 40 is exactly the length of "GeneratedJsonAdapter(WithdrawAccountDto)".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("WithdrawAccountDto").append(')')
    }

    override fun fromJson(reader: JsonReader): WithdrawAccountDto {
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared. usableAfter is primitive, so mask0 records its presence instead.
        var id: Int? = null
        var userId: Int? = null
        var countryCodeValue: String? = null
        var methodCode: String? = null
        var fullName: String? = null
        var phoneValue: String? = null
        var email: String? = null
        var extraFields: Map<String, Any?>? = null
        var isDefault: Int? = null
        var createdAtValue: Long? = null
        var usableAfter: Long = 0L
        var updatedAt: Long? = null
        // A set bit n means constructor parameter n takes its class default. All bits start set,
        // and only bits 10 and 11 are ever cleared.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value. An unknown key is skipped together
            // with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required field throws here. This is a separate error from
                    // the missing-key check made after the loop.
                    id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    userId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "user_id", reader)
                }
                2 -> {
                    countryCodeValue = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("countryCode", "country_code", reader)
                }
                3 -> {
                    methodCode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("methodCode", "method_code", reader)
                }
                4 -> {
                    fullName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fullName", "full_name", reader)
                }
                5 -> {
                    phoneValue = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    email = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    extraFields = nullableMapOfStringAnyAdapter.fromJson(reader)
                }
                8 -> {
                    isDefault = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isDefault", "is_default", reader)
                }
                9 -> {
                    createdAtValue = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("createdAt", "created_at", reader)
                }
                10 -> {
                    // Clearing 0x400 (bit 10, the eleventh parameter) makes the constructor use
                    // this value. An explicit null still throws, even though the key itself may be
                    // absent.
                    usableAfter = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("usableAfter", "usable_after", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    // updated_at is the twelfth parameter, bit 11. An explicit null also clears
                    // the bit, so null is passed instead of the class default.
                    updatedAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
            }
        }
        reader.endObject()

        // 0xFFFFF3FF is -1 with only bits 10 and 11 cleared, so this branch runs only when both
        // usable_after and updated_at were present. For example, if only usable_after appeared,
        // mask0 is 0xFFFFFBFF and the else branch runs.
        if (mask0 == 0xFFFFF3FF.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (userId == null) throw Util.missingProperty("userId", "user_id", reader)
            if (countryCodeValue == null) throw Util.missingProperty(
                "countryCode", "country_code", reader)
            if (methodCode == null) throw Util.missingProperty("methodCode", "method_code", reader)
            if (fullName == null) throw Util.missingProperty("fullName", "full_name", reader)
            if (isDefault == null) throw Util.missingProperty("isDefault", "is_default", reader)
            if (createdAtValue == null) throw Util.missingProperty(
                "createdAt", "created_at", reader)
            return WithdrawAccountDto(
                id,
                userId,
                countryCodeValue,
                methodCode,
                fullName,
                phoneValue,
                email,
                extraFields as Map<String, Any>?,
                isDefault,
                createdAtValue,
                usableAfter,
                updatedAt
            )
        } else {
            // Some defaulted parameters are absent, go through the synthetic defaults constructor
            val localConstructor: Constructor<WithdrawAccountDto> = this.constructorRef
                ?: WithdrawAccountDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, then mask0, then null for the marker
            // parameter. Required values are still checked here, because a missing required field
            // throws instead of taking a default.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                countryCodeValue ?: throw Util.missingProperty(
                    "countryCode", "country_code", reader),
                methodCode ?: throw Util.missingProperty("methodCode", "method_code", reader),
                fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
                phoneValue,
                email,
                extraFields,
                isDefault ?: throw Util.missingProperty("isDefault", "is_default", reader),
                createdAtValue ?: throw Util.missingProperty(
                    "createdAt", "created_at", reader),
                usableAfter,
                updatedAt,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key even when its value is null, in the same order as options. A null DTO
     * throws, so callers that need null output must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawAccountDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("country_code")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.name("method_code")
        stringAdapter.toJson(writer, value_.methodCode)
        writer.name("full_name")
        stringAdapter.toJson(writer, value_.fullName)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("extra_fields")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extraFields)
        writer.name("is_default")
        intAdapter.toJson(writer, value_.isDefault)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("usable_after")
        // usable_after and updated_at are always written, so after a round trip their defaulted
        // values become explicit keys.
        longAdapter.toJson(writer, value_.usableAfter)
        writer.name("updated_at")
        nullableLongAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
