/*
 * Reads and writes WithdrawSettingsDto with Moshi by matching JSON names against a fixed options
 * table. Each value is routed through shared nullable Double or String adapters. fromJson collects
 * fields into locals and uses an int mask to record whether user_fee_step appeared. If it did, the
 * plain constructor is called; otherwise a reflected defaults constructor fills in its declared
 * default. toJson writes the seven names back in the same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawSettingsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WithdrawSettingsDto>() {
    /**
     * selectName returns indices in this order, so the when branches in fromJson must stay aligned
     * with it; index 6 is user_fee_step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_user_usd",
        "max_user_usd", "user_fee_type", "user_fee_value", "policy_html", "fud_price_usd",
        "user_fee_step")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "minUserUsd")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userFeeType")

    /**
     * Holds the reflected defaults constructor, looked up when first needed and reused by later
     * calls.
     */
    @Volatile
    private var constructorRef: Constructor<WithdrawSettingsDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawSettingsDto)"

    override fun fromJson(reader: JsonReader): WithdrawSettingsDto {
        var minUserUsd: Double? = null
        var maxUserUsd: Double? = null
        var userFeeType: String? = null
        var userFeeValue: Double? = null
        var policyHtml: String? = null
        var fudPriceUsd: Double? = null
        var userFeeStep: Double? = null
        // Starts with every bit set; while bit 6 stays set, user_fee_step has not been seen and
        // its default should apply.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    minUserUsd = nullableDoubleAdapter.fromJson(reader)
                }
                1 -> {
                    maxUserUsd = nullableDoubleAdapter.fromJson(reader)
                }
                2 -> {
                    userFeeType = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    userFeeValue = nullableDoubleAdapter.fromJson(reader)
                }
                4 -> {
                    policyHtml = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    fudPriceUsd = nullableDoubleAdapter.fromJson(reader)
                }
                // Clearing bit 6 (value 64) turns -1 into -65, which is 0xFFFFFFBF. An explicit
                // JSON null here still counts as present, so it takes the plain constructor path.
                6 -> { userFeeStep = nullableDoubleAdapter.fromJson(reader); mask = mask and 0xFFFFFFBF.toInt() }
                else -> {
                }
            }
        }
        reader.endObject()
        // Only a seen user_fee_step leads here, since no other field touches the mask; missing or
        // null values in other fields still take this path.
        if (mask == 0xFFFFFFBF.toInt()) {
            return WithdrawSettingsDto(minUserUsd, maxUserUsd, userFeeType, userFeeValue,
                policyHtml, fudPriceUsd, userFeeStep)
        }
        // Fall back to the synthetic defaults constructor when userFeeStep was absent.
        val localConstructor = constructorRef ?:
                WithdrawSettingsDto::class.java.getDeclaredConstructor(
                Double::class.javaObjectType, Double::class.javaObjectType,
                String::class.java, Double::class.javaObjectType, String::class.java,
                Double::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
        // The trailing null fills the marker parameter, and the mask tells the constructor which
        // defaulted parameter to fill.
        return localConstructor.newInstance(minUserUsd, maxUserUsd, userFeeType, userFeeValue,
            policyHtml, fudPriceUsd, userFeeStep, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: WithdrawSettingsDto?) {
        // Nulls are rejected here, so callers that need null output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min_user_usd")
        nullableDoubleAdapter.toJson(writer, value_.minUserUsd)
        writer.name("max_user_usd")
        nullableDoubleAdapter.toJson(writer, value_.maxUserUsd)
        writer.name("user_fee_type")
        nullableStringAdapter.toJson(writer, value_.userFeeType)
        writer.name("user_fee_value")
        nullableDoubleAdapter.toJson(writer, value_.userFeeValue)
        writer.name("policy_html")
        nullableStringAdapter.toJson(writer, value_.policyHtml)
        writer.name("fud_price_usd")
        nullableDoubleAdapter.toJson(writer, value_.fudPriceUsd)
        writer.name("user_fee_step")
        nullableDoubleAdapter.toJson(writer, value_.userFeeStep)
        writer.endObject()
    }
}
