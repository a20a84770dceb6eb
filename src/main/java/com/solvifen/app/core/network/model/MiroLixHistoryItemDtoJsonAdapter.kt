/*
 * Converts between a history item's JSON object and MiroLixHistoryItemDto using Moshi's streaming
 * reader and writer. fromJson matches each key against a fixed name table and sends the value to
 * one of six shared type adapters. It holds the results in nullable locals until the object ends.
 * It then checks the required values and builds the DTO. It uses the primary constructor when both
 * defaulted keys were read, and otherwise a defaults constructor found by reflection and cached in
 * constructorRef. toJson writes the sixteen keys back in the same fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for MiroLixHistoryItemDto. Only start_date and end_date have constructor
 * defaults. Every other non-null field must be present and non-null, or parsing throws.
 */
class MiroLixHistoryItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixHistoryItemDto>() {
    /**
     * The position of each name here is the number matched in fromJson's when branches, so adding,
     * removing or reordering a name means renumbering those branches. toJson writes its names
     * separately and does not use this table.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "period_key",
        "start_date",
        "end_date",
        "system",
        "agency_id",
        "agent_code",
        "agency_name",
        "progress_ticket",
        "total_hours",
        "days_met",
        "days_required",
        "user_reward_fud",
        "estimated_user_fud",
        "penalty_applied",
        "penalty_deduction_fud",
        "achieved_target",
    )

    /**
     * Serves every non-null String property. A JSON null still comes back as null, and the call
     * site turns it into an error, so this adapter differs from nullableStringAdapter only in how
     * its result is handled.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "periodKey")

    /**
     * Serves start_date, end_date, agent_code and agency_name, whose nulls are kept as values.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "startDate")

    /**
     * Shared by agency_id, progress_ticket, days_met and days_required.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "agencyId")

    /**
     * Shared by total_hours, user_reward_fud, estimated_user_fud and penalty_deduction_fud.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "totalHours")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "penaltyApplied")

    /**
     * achieved_target may be absent or null, and either way achievedTarget is passed as null.
     */
    private val nullableMiroLixProgressTargetDtoAdapter:
        JsonAdapter<MiroLixProgressTargetDto?> =
        moshi.adapter(
            MiroLixProgressTargetDto::class.java,
            emptySet(),
            "achievedTarget",
        )

    @Volatile
    private var constructorRef: Constructor<MiroLixHistoryItemDto>? = null

    override fun fromJson(reader: JsonReader): MiroLixHistoryItemDto {
        // Bit flags for the defaults constructor, starting with every bit set. Bit 1 (value 2) is
        // cleared when start_date is read, and bit 2 (value 4) when end_date is read, matching
        // their parameter positions 1 and 2. A set bit tells the defaults constructor to use that
        // parameter's default. Clearing both gives -1 & ~2 & ~4 = -7.
        var mask = -1
        // A nullable local records whether a key was seen; a duplicate key simply overwrites the
        // earlier value.
        var periodKey: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var system: String? = null
        var agencyId: Int? = null
        var agentCode: String? = null
        var agencyName: String? = null
        var progressTicket: Int? = null
        var totalHours: Double? = null
        var daysMet: Int? = null
        var daysRequired: Int? = null
        var userRewardFud: Double? = null
        var estimatedUserFud: Double? = null
        var penaltyApplied: Boolean? = null
        var penaltyDeductionFud: Double? = null
        var achievedTarget: MiroLixProgressTargetDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped
                    // explicitly. skipValue then discards the whole value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with a JSON null throws unexpectedNull here. An absent key
                // is caught later by missingProperty.
                0 -> periodKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("periodKey", "period_key", reader)

                1 -> {
                    // The bit is cleared even for an explicit null, so "start_date": null yields
                    // null rather than the constructor default.
                    startDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> system = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("system", "system", reader)

                4 -> agencyId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("agencyId", "agency_id", reader)

                // Optional without a default: absent or null both leave agentCode null, and no
                // mask bit is touched.
                5 -> agentCode = nullableStringAdapter.fromJson(reader)
                6 -> agencyName = nullableStringAdapter.fromJson(reader)
                7 -> progressTicket = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("progressTicket", "progress_ticket", reader)

                8 -> totalHours = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalHours", "total_hours", reader)

                9 -> daysMet = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("daysMet", "days_met", reader)

                10 -> daysRequired = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("daysRequired", "days_required", reader)

                11 -> userRewardFud = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userRewardFud", "user_reward_fud", reader)

                12 -> estimatedUserFud = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "estimatedUserFud",
                        "estimated_user_fud",
                        reader
                    )

                13 -> penaltyApplied = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("penaltyApplied", "penalty_applied", reader)

                14 -> penaltyDeductionFud = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "penaltyDeductionFud", "penalty_deduction_fud",
                        reader
                    )

                15 -> achievedTarget = nullableMiroLixProgressTargetDtoAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace. The required-field checks come only after it, so a
        // missing key is reported once the whole object has been read.
        reader.endObject()

        // Both defaulted properties were present, so the primary constructor can be used directly.
        if (mask == -7) {
            // Each elvis checks a required value in argument order. When several are absent, the
            // first one reported is the earliest, such as period_key before system.
            return MiroLixHistoryItemDto(
                periodKey = periodKey ?: throw Util.missingProperty(
                    "periodKey",
                    "period_key",
                    reader
                ),
                startDate = startDate,
                endDate = endDate,
                system = system ?: throw Util.missingProperty("system", "system", reader),
                agencyId = agencyId ?: throw Util.missingProperty(
                    "agencyId",
                    "agency_id",
                    reader
                ),
                agentCode = agentCode,
                agencyName = agencyName,
                progressTicket = progressTicket ?: throw Util.missingProperty(
                    "progressTicket",
                    "progress_ticket",
                    reader
                ),
                totalHours = totalHours ?: throw Util.missingProperty(
                    "totalHours",
                    "total_hours",
                    reader
                ),
                daysMet = daysMet ?: throw Util.missingProperty("daysMet", "days_met", reader),
                daysRequired = daysRequired ?: throw Util.missingProperty(
                    "daysRequired",
                    "days_required",
                    reader
                ),
                userRewardFud = userRewardFud ?: throw Util.missingProperty(
                    "userRewardFud",
                    "user_reward_fud",
                    reader
                ),
                estimatedUserFud = estimatedUserFud ?: throw Util.missingProperty(
                    "estimatedUserFud",
                    "estimated_user_fud",
                    reader
                ),
                penaltyApplied = penaltyApplied ?: throw Util.missingProperty(
                    "penaltyApplied",
                    "penalty_applied",
                    reader
                ),
                penaltyDeductionFud = penaltyDeductionFud ?: throw Util.missingProperty(
                    "penaltyDeductionFud",
                    "penalty_deduction_fud",
                    reader
                ),
                achievedTarget = achievedTarget,
            )
        }

        // Otherwise go through the synthetic defaults constructor, passing the mask of set properties.
        val ctor = constructorRef ?: MiroLixHistoryItemDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            MiroLixProgressTargetDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Arguments follow the constructor's parameter order, then the mask, then null for the
        // marker parameter. Example: with only end_date absent, the mask is -3, so bit 2 is still
        // set. The constructor then substitutes endDate's default while startDate keeps the parsed
        // value. Bits for parameters without defaults stay set but are not consulted.
        return ctor.newInstance(
            periodKey ?: throw Util.missingProperty("periodKey", "period_key", reader),
            startDate,
            endDate,
            system ?: throw Util.missingProperty("system", "system", reader),
            agencyId ?: throw Util.missingProperty("agencyId", "agency_id", reader),
            agentCode,
            agencyName,
            progressTicket ?: throw Util.missingProperty("progressTicket", "progress_ticket", reader),
            totalHours ?: throw Util.missingProperty("totalHours", "total_hours", reader),
            daysMet ?: throw Util.missingProperty("daysMet", "days_met", reader),
            daysRequired ?: throw Util.missingProperty("daysRequired", "days_required", reader),
            userRewardFud ?: throw Util.missingProperty("userRewardFud", "user_reward_fud", reader),
            estimatedUserFud ?: throw Util.missingProperty("estimatedUserFud", "estimated_user_fud", reader),
            penaltyApplied ?: throw Util.missingProperty("penaltyApplied", "penalty_applied", reader),
            penaltyDeductionFud ?: throw Util.missingProperty("penaltyDeductionFud", "penalty_deduction_fud", reader),
            achievedTarget,
            mask,
            null,
        )
    }

    /**
     * Writes all sixteen names in fixed order. For a null nullable property, the writer decides
     * what happens: under Moshi's default of not serializing nulls, the name is dropped too.
     */
    override fun toJson(writer: JsonWriter, value: MiroLixHistoryItemDto?) {
        if (value == null) {
            // A null DTO is rejected here, so this adapter alone cannot write one.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period_key")
        stringAdapter.toJson(writer, value.periodKey)
        writer.name("start_date")
        nullableStringAdapter.toJson(writer, value.startDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value.endDate)
        writer.name("system")
        stringAdapter.toJson(writer, value.system)
        writer.name("agency_id")
        intAdapter.toJson(writer, value.agencyId)
        writer.name("agent_code")
        nullableStringAdapter.toJson(writer, value.agentCode)
        writer.name("agency_name")
        nullableStringAdapter.toJson(writer, value.agencyName)
        writer.name("progress_ticket")
        intAdapter.toJson(writer, value.progressTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value.totalHours)
        writer.name("days_met")
        intAdapter.toJson(writer, value.daysMet)
        writer.name("days_required")
        intAdapter.toJson(writer, value.daysRequired)
        writer.name("user_reward_fud")
        doubleAdapter.toJson(writer, value.userRewardFud)
        writer.name("estimated_user_fud")
        doubleAdapter.toJson(writer, value.estimatedUserFud)
        writer.name("penalty_applied")
        booleanAdapter.toJson(writer, value.penaltyApplied)
        writer.name("penalty_deduction_fud")
        doubleAdapter.toJson(writer, value.penaltyDeductionFud)
        // The nested object is written through its own adapter.
        writer.name("achieved_target")
        nullableMiroLixProgressTargetDtoAdapter.toJson(writer, value.achievedTarget)
        writer.endObject()
    }

    /**
     * 46 only sets the starting buffer capacity and is not a length limit.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("MiroLixHistoryItemDto").append(')')
    }
}
