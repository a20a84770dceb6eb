/*
 * Converts the withdraw-security JSON object to a WithdrawSecurityDto and back with Moshi.
 * fromJson reads the object key by key, matches each name against one options table, decodes the
 * value through a delegate adapter for its type and clears one mask bit per key seen. When all
 * thirteen keys arrived it calls the primary constructor directly. Otherwise it goes through the
 * Kotlin defaults constructor, cached in constructorRef, so absent keys take the data class
 * defaults. toJson writes every property back under the same keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawSecurityDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WithdrawSecurityDto>() {

    /**
     * The fromJson when cases depend on this order: selectName returns the matched key's position,
     * so case 0 is pin_set through case 12 for pin_removable, and that case clears bit 1 shl
     * index. Reordering these names without renumbering the cases would store values in the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pin_set", "pin_required",
        "pin_locked_until", "withdraw_hold_until", "phone_bound", "phone_masked",
        "account_cooldown_hours", "daily_cap_fud", "daily_remaining_fud", "monthly_cap_fud",
        "monthly_remaining_fud", "server_time", "pin_removable")

    /**
     * There is one delegate per value type, shared by every property of that type, so
     * booleanAdapter also reads and writes pinRequired, phoneBound and pinRemovable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "pinSet")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "pinLockedUntil")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "phoneMasked")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "accountCooldownHours")

    /**
     * javaObjectType asks for the boxed Double, so an explicit JSON null can come back as null for
     * the four cap fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "dailyCapFud")

    @Volatile
    private var constructorRef: Constructor<WithdrawSecurityDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawSecurityDto)"

    override fun fromJson(reader: JsonReader): WithdrawSecurityDto {
        var pinSet: Boolean? = false
        var pinRequired: Boolean? = false
        var pinLockedUntil: Long? = 0L
        var withdrawHoldUntil: Long? = 0L
        var phoneBound: Boolean? = false
        var phoneMasked: String? = null
        // This 0 differs from the declared default of 24. If account_cooldown_hours is absent, bit
        // 6 stays set and the defaults constructor uses 24, so this 0 never reaches the object.
        var accountCooldownHours: Int? = 0
        var dailyCapFud: Double? = null
        var dailyRemainingFud: Double? = null
        var monthlyCapFud: Double? = null
        var monthlyRemainingFud: Double? = null
        var serverTime: Long? = 0L
        var pinRemovable: Boolean? = false
        // All bits start set and each key read clears its own bit, so any set bit among the low
        // thirteen marks a missing property.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in the options table are skipped together with their values instead
                    // of failing the decode.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Non-nullable properties reject an explicit JSON null by throwing an error
                    // that names both the property and the JSON key; they do not fall back to the
                    // default.
                    pinSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinSet",
                        "pin_set", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    pinRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pinRequired",
                        "pin_required", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    pinLockedUntil = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pinLockedUntil", "pin_locked_until", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    withdrawHoldUntil = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("withdrawHoldUntil", "withdraw_hold_until", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    phoneBound = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("phoneBound", "phone_bound", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // Nullable properties accept an explicit null and still clear their bit, so
                    // the object receives null rather than the default.
                    phoneMasked = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    accountCooldownHours = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("accountCooldownHours", "account_cooldown_hours", reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    dailyCapFud = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    dailyRemainingFud = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    monthlyCapFud = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    monthlyRemainingFud = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    serverTime = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("serverTime", "server_time", reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    pinRemovable = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pinRemovable", "pin_removable", reader)
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()
        // -8192 is -1 with bits 0 to 12 cleared, so every key was present. Every local then holds
        // a decoded non-null value, and none of the !! below can throw.
        if (mask == -8192) {
            return WithdrawSecurityDto(
                pinSet = pinSet!!,
                pinRequired = pinRequired!!,
                pinLockedUntil = pinLockedUntil!!,
                withdrawHoldUntil = withdrawHoldUntil!!,
                phoneBound = phoneBound!!,
                phoneMasked = phoneMasked,
                accountCooldownHours = accountCooldownHours!!,
                dailyCapFud = dailyCapFud,
                dailyRemainingFud = dailyRemainingFud,
                monthlyCapFud = monthlyCapFud,
                monthlyRemainingFud = monthlyRemainingFud,
                serverTime = serverTime!!,
                pinRemovable = pinRemovable!!
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the mask.
            val localConstructor = constructorRef ?:
                WithdrawSecurityDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Double::class.javaObjectType, Double::class.javaObjectType,
                    Double::class.javaObjectType, Double::class.javaObjectType, Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: a body holding only pin_set and server_time clears bits 0 and 11, leaving
            // eleven bits set. Those eleven properties take their declared defaults, and the
            // locals passed for them are ignored. The trailing null fills the marker parameter.
            val instance = localConstructor.newInstance(pinSet, pinRequired, pinLockedUntil,
                withdrawHoldUntil, phoneBound, phoneMasked, accountCooldownHours,
                dailyCapFud, dailyRemainingFud, monthlyCapFud, monthlyRemainingFud,
                serverTime, pinRemovable, mask, null)
            return instance
        }
    }

    /**
     * A null DTO throws instead of being written as JSON null. The keys are written in the same
     * order as the data class declares its properties.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawSecurityDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pin_set")
        booleanAdapter.toJson(writer, value_.pinSet)
        writer.name("pin_required")
        booleanAdapter.toJson(writer, value_.pinRequired)
        writer.name("pin_locked_until")
        longAdapter.toJson(writer, value_.pinLockedUntil)
        writer.name("withdraw_hold_until")
        longAdapter.toJson(writer, value_.withdrawHoldUntil)
        writer.name("phone_bound")
        booleanAdapter.toJson(writer, value_.phoneBound)
        writer.name("phone_masked")
        nullableStringAdapter.toJson(writer, value_.phoneMasked)
        writer.name("account_cooldown_hours")
        intAdapter.toJson(writer, value_.accountCooldownHours)
        writer.name("daily_cap_fud")
        nullableDoubleAdapter.toJson(writer, value_.dailyCapFud)
        writer.name("daily_remaining_fud")
        nullableDoubleAdapter.toJson(writer, value_.dailyRemainingFud)
        writer.name("monthly_cap_fud")
        nullableDoubleAdapter.toJson(writer, value_.monthlyCapFud)
        writer.name("monthly_remaining_fud")
        nullableDoubleAdapter.toJson(writer, value_.monthlyRemainingFud)
        writer.name("server_time")
        longAdapter.toJson(writer, value_.serverTime)
        writer.name("pin_removable")
        booleanAdapter.toJson(writer, value_.pinRemovable)
        writer.endObject()
    }
}
