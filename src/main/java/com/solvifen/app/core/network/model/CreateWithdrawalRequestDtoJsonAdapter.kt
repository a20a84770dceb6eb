/*
 * Converts CreateWithdrawalRequestDto to and from JSON using Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed options table and hands each value to a per-type
 * adapter taken once from the Moshi instance. It also records in a bit mask which defaulted fields
 * appeared. If both appeared it calls the plain constructor; otherwise it calls Kotlin's
 * default-argument constructor through reflection, cached in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateWithdrawalRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateWithdrawalRequestDto>() {
    /**
     * Key order here fixes the index selectName returns, so fromJson's branches line up: 0 is
     * amount through 4 for pin.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "account_id",
            "note", "total_amount", "pin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "amount")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "note")

    @Volatile
    private var constructorRef: Constructor<CreateWithdrawalRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CreateWithdrawalRequestDto)"

    override fun fromJson(reader: JsonReader): CreateWithdrawalRequestDto {
        var amount: String? = null
        var accountId: Int? = null
        var note: String? = null
        var totalAmount: String? = null
        var pin: String? = null
        // All bits start set; a cleared bit marks a defaulted constructor parameter whose key was
        // present, bit 3 for totalAmount and bit 4 for pin.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)
                }
                1 -> {
                    accountId = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    note = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    totalAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    pin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE7 is -1 with bits 3 and 4 cleared, so this branch runs only when both
        // total_amount and pin keys were read, even if their values were null.
        if (mask0 == 0xFFFFFFE7.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return CreateWithdrawalRequestDto(
                amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
                accountId = accountId,
                note = note,
                totalAmount = totalAmount,
                pin = pin
            )
        } else {
            // The extra int and marker parameters belong to the constructor Kotlin generates for
            // default arguments, where a set mask bit means use the declared default; for example,
            // reading only total_amount gives mask -9, leaving bit 4 set so pin takes its default.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val localConstructor = constructorRef ?:
                CreateWithdrawalRequestDto::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            return localConstructor.newInstance(
                amount ?: throw Util.missingProperty("amount", "amount", reader),
                accountId,
                note,
                totalAmount,
                pin,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateWithdrawalRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nulls included; whether null entries reach the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("amount")
        stringAdapter.toJson(writer, value_.amount)
        writer.name("account_id")
        nullableIntAdapter.toJson(writer, value_.accountId)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("total_amount")
        nullableStringAdapter.toJson(writer, value_.totalAmount)
        writer.name("pin")
        nullableStringAdapter.toJson(writer, value_.pin)
        writer.endObject()
    }
}
