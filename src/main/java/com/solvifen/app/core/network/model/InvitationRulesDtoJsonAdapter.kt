/*
 * Converts InvitationRulesDto to and from a JSON object with seven snake_case keys. fromJson
 * decodes each recognised key with the adapter for its primitive type and clears that key's bit in
 * mask0. If all seven were read, it calls the constructor with the values; otherwise it calls the
 * cached mask-taking constructor, so the declared defaults fill whatever was absent. toJson writes
 * all seven keys, so its output read back takes the direct path.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationRulesDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationRulesDto>() {

    /**
     * Position in this list is both the when case and the mask bit, from 0x01 for enabled to 0x40
     * for exclude_recharge_agencies; keep them, the mask constant and the constructor argument
     * order aligned when editing.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled",
        "first_recharge_bonus_diamonds", "recharge_reward_percent", "monthly_cap_diamonds",
        "bind_window_days", "block_same_device", "exclude_recharge_agencies")

    /**
     * This adapter serves all three Boolean properties, and longAdapter serves both Long
     * properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "first_recharge_bonus_diamonds")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "recharge_reward_percent")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "bind_window_days")

    @Volatile
    private var constructorRef: Constructor<InvitationRulesDto>? = null

    override fun fromJson(reader: JsonReader): InvitationRulesDto {
        // These starting values reach the object only through the mask path, where a set bit makes
        // the constructor ignore them, so a missing enabled yields true, not this false.
        var enabled: Boolean? = false
        var firstRechargeBonusDiamonds: Long? = 0L
        var rechargeRewardPercent: Double? = 0.0
        var monthlyCapDiamonds: Long? = 0L
        var bindWindowDays: Int? = 0
        var blockSameDevice: Boolean? = false
        var excludeRechargeAgencies: Boolean? = false
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is decoded again and its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so the loop stays aligned
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Every property is non-null, so an explicit JSON null on any key throws; it
                    // does not fall back to the default.
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                        "enabled", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    firstRechargeBonusDiamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "first_recharge_bonus_diamonds", "first_recharge_bonus_diamonds", reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    rechargeRewardPercent = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recharge_reward_percent", "recharge_reward_percent", reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    monthlyCapDiamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "monthly_cap_diamonds", "monthly_cap_diamonds", reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    bindWindowDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bind_window_days", "bind_window_days", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    blockSameDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "block_same_device", "block_same_device", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    excludeRechargeAgencies = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "exclude_recharge_agencies", "exclude_recharge_agencies", reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 is -1 with the low seven bits cleared, meaning every key was seen. For
        // example, {"enabled":false,"bind_window_days":7} leaves mask0 at 0xFFFFFFEE, which is not
        // equal, so the mask path yields enabled false, bind_window_days 7 and the defaults 0L,
        // 0.0, 0L, false and false for the rest.
        if (mask0 == 0xFFFFFF80.toInt()) {
            return InvitationRulesDto(
                enabled = enabled as Boolean,
                first_recharge_bonus_diamonds = firstRechargeBonusDiamonds as Long,
                recharge_reward_percent = rechargeRewardPercent as Double,
                monthly_cap_diamonds = monthlyCapDiamonds as Long,
                bind_window_days = bindWindowDays as Int,
                block_same_device = blockSameDevice as Boolean,
                exclude_recharge_agencies = excludeRechargeAgencies as Boolean,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvitationRulesDto> =
                this.constructorRef ?: InvitationRulesDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Arguments follow the parameter order of the lookup above: seven values, then mask0,
            // then null for the marker.
            return localConstructor.newInstance(
                enabled, firstRechargeBonusDiamonds, rechargeRewardPercent,
                monthlyCapDiamonds,
                bindWindowDays, blockSameDevice, excludeRechargeAgencies, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvitationRulesDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, including false and zero values, so the output never relies on a
        // reader's defaults.
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)

        writer.name("first_recharge_bonus_diamonds")
        longAdapter.toJson(writer, value_.first_recharge_bonus_diamonds)

        writer.name("recharge_reward_percent")
        doubleAdapter.toJson(writer, value_.recharge_reward_percent)

        writer.name("monthly_cap_diamonds")
        longAdapter.toJson(writer, value_.monthly_cap_diamonds)

        writer.name("bind_window_days")
        intAdapter.toJson(writer, value_.bind_window_days)

        writer.name("block_same_device")
        booleanAdapter.toJson(writer, value_.block_same_device)

        writer.name("exclude_recharge_agencies")
        booleanAdapter.toJson(writer, value_.exclude_recharge_agencies)

        writer.endObject()
    }

    /**
     * The capacity 40 is the exact length: 21 for the prefix, 18 for InvitationRulesDto and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("InvitationRulesDto").append(')')
    }
}
