/*
 * Converts DordeMexMemberLivePreviewDto to and from a JSON object with snake_case keys, delegating
 * each field to a Moshi adapter obtained once in the constructor. fromJson reads keys in any order
 * into local nullable variables and skips unknown keys. It then builds the DTO: the nine fields
 * checked with missingProperty fail if absent, while a bit mask records whether special_id_code
 * and reward_preview were present. When both were present the primary constructor is called
 * directly; otherwise a cached reflective constructor uses Kotlin's default-argument mask to apply
 * the class defaults. toJson writes all thirteen keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexMemberLivePreviewDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexMemberLivePreviewDto>() {
    /**
     * The position of each key in this list is the index selectName returns in fromJson, so the
     * order must match the when branches. It also matches the constructor's parameter order, which
     * ties each mask bit to a key: special_id_code is index 11 and reward_preview is index 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "agency_id",
        "user_id",
        "target_system",
        "period",
        "earned_ticket",
        "total_hours",
        "days_met",
        "achieved_target",
        "next_target",
        "remaining_to_next",
        "daily",
        "special_id_code",
        "reward_preview",
    )

    /**
     * One Int adapter serves agency_id, user_id, earned_ticket, days_met and remaining_to_next;
     * the string argument is not a JSON key, since the keys come from options.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "agencyId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "targetSystem")
    private val dordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto> =
        moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "totalHours")
    /**
     * Shared by achieved_target and next_target; a null result from it is stored as is, unlike the
     * non-null fields, which throw.
     */
    private val nullableDordeMexTargetDtoAdapter: JsonAdapter<DordeMexTargetDto?> =
        moshi.adapter(DordeMexTargetDto::class.java, emptySet(), "achievedTarget")
    private val listOfDordeMexLiveDailyDtoAdapter:
        JsonAdapter<List<DordeMexLiveDailyDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DordeMexLiveDailyDto::class.java,
            ),
            emptySet(),
            "daily",
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "specialIdCode")
    private val nullableDordeMexRewardPreviewDtoAdapter:
        JsonAdapter<DordeMexRewardPreviewDto?> =
        moshi.adapter(
            DordeMexRewardPreviewDto::class.java,
            emptySet(),
            "rewardPreview",
        )

    @Volatile
    private var constructorRef: Constructor<DordeMexMemberLivePreviewDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexMemberLivePreviewDto {
        var agencyId: Int? = null
        var userId: Int? = null
        var targetSystem: String? = null
        var period: DordeMexPeriodDto? = null
        var earnedTicket: Int? = null
        var totalHours: Double? = null
        var daysMet: Int? = null
        var achievedTarget: DordeMexTargetDto? = null
        var nextTarget: DordeMexTargetDto? = null
        var remainingToNext: Int? = null
        var daily: List<DordeMexLiveDailyDto>? = null
        var specialIdCode: String? = null
        var rewardPreview: DordeMexRewardPreviewDto? = null
        // All 32 bits start set, and a set bit i tells the default-argument constructor to use the
        // default for parameter i. Only bits 11 and 12 are ever cleared here, when special_id_code
        // or reward_preview is read, so absent keys keep their bits and get the class defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys have both name and value consumed so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails immediately with unexpectedNull,
                // while an absent key is only caught after endObject by missingProperty. A
                // repeated key overwrites the earlier value.
                0 -> agencyId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "agencyId",
                        "agency_id",
                        reader,
                    )
                1 -> userId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "userId",
                        "user_id",
                        reader,
                    )
                2 -> targetSystem = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "targetSystem",
                        "target_system",
                        reader,
                    )
                3 -> period = dordeMexPeriodDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "period",
                        "period",
                        reader,
                    )
                4 -> earnedTicket = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "earnedTicket",
                        "earned_ticket",
                        reader,
                    )
                5 -> totalHours = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "totalHours",
                        "total_hours",
                        reader,
                    )
                6 -> daysMet = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "daysMet",
                        "days_met",
                        reader,
                    )
                // The nullable targets neither throw on null nor touch the mask, so a missing key
                // and an explicit null both end as null.
                7 -> {
                    achievedTarget = nullableDordeMexTargetDtoAdapter.fromJson(reader)
                }
                8 -> {
                    nextTarget = nullableDordeMexTargetDtoAdapter.fromJson(reader)
                }
                9 -> remainingToNext = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "remainingToNext",
                        "remaining_to_next",
                        reader,
                    )
                10 -> daily = listOfDordeMexLiveDailyDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "daily",
                        "daily",
                        reader,
                    )
                11 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    // Clears bit 11 (0x800) even when the value read is null, so an explicit null
                    // overrides the default rather than falling back to it.
                    mask = mask and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    rewardPreview = nullableDordeMexRewardPreviewDtoAdapter.fromJson(reader)
                    // Clears bit 12 (0x1000). Example: a payload with special_id_code but no
                    // reward_preview ends with mask 0xFFFFF7FF, which differs from 0xFFFFE7FF, so
                    // the reflective path runs and reward_preview gets its declared default.
                    mask = mask and 0xFFFFEFFF.toInt()
                }
            }
        }
        reader.endObject()
        // Both defaulted parameters were present, so the primary constructor can be used.
        if (mask == 0xFFFFE7FF.toInt()) {
            // Each required field still needs its own check here because the mask only tracks the
            // two defaulted keys.
            return DordeMexMemberLivePreviewDto(
                agencyId = agencyId ?: throw Util.missingProperty("agencyId", "agency_id", reader),
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                targetSystem = targetSystem
                    ?: throw Util.missingProperty("targetSystem", "target_system", reader),
                period = period ?: throw Util.missingProperty("period", "period", reader),
                earnedTicket = earnedTicket
                    ?: throw Util.missingProperty(
                        "earnedTicket",
                        "earned_ticket",
                        reader,
                    ),
                totalHours = totalHours
                    ?: throw Util.missingProperty("totalHours", "total_hours", reader),
                daysMet = daysMet ?: throw Util.missingProperty("daysMet", "days_met", reader),
                achievedTarget = achievedTarget,
                nextTarget = nextTarget,
                remainingToNext = remainingToNext
                    ?: throw Util.missingProperty(
                        "remainingToNext",
                        "remaining_to_next",
                        reader,
                    ),
                daily = daily ?: throw Util.missingProperty("daily", "daily", reader),
                specialIdCode = specialIdCode,
                rewardPreview = rewardPreview,
            )
        }
        // The parameter types must mirror the primary constructor exactly, followed by the Int
        // mask and the DefaultConstructorMarker that Kotlin appends to its synthetic
        // default-argument constructor. Primitives use javaPrimitiveType so the signature matches.
        val constructorRef = this.constructorRef
            ?: DordeMexMemberLivePreviewDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                DordeMexPeriodDto::class.java,
                Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                DordeMexTargetDto::class.java,
                DordeMexTargetDto::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                String::class.java,
                DordeMexRewardPreviewDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments go in declaration order, then the mask, then null for the marker; a null
        // passed for a defaulted parameter is replaced by its default wherever that parameter's
        // mask bit is still set.
        return constructorRef.newInstance(
            agencyId ?: throw Util.missingProperty("agencyId", "agency_id", reader),
            userId ?: throw Util.missingProperty("userId", "user_id", reader),
            targetSystem ?: throw Util.missingProperty("targetSystem", "target_system", reader),
            period ?: throw Util.missingProperty("period", "period", reader),
            earnedTicket ?: throw Util.missingProperty("earnedTicket", "earned_ticket", reader),
            totalHours ?: throw Util.missingProperty("totalHours", "total_hours", reader),
            daysMet ?: throw Util.missingProperty("daysMet", "days_met", reader),
            achievedTarget,
            nextTarget,
            remainingToNext
                ?: throw Util.missingProperty("remainingToNext", "remaining_to_next", reader),
            daily ?: throw Util.missingProperty("daily", "daily", reader),
            specialIdCode,
            rewardPreview,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexMemberLivePreviewDto?) {
        // Null is rejected rather than written; callers that need to write null wrap the adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including the nullable ones; whether a null value appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("agency_id")
        intAdapter.toJson(writer, value_.agencyId)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("target_system")
        stringAdapter.toJson(writer, value_.targetSystem)
        writer.name("period")
        dordeMexPeriodDtoAdapter.toJson(writer, value_.period)
        writer.name("earned_ticket")
        intAdapter.toJson(writer, value_.earnedTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value_.totalHours)
        writer.name("days_met")
        intAdapter.toJson(writer, value_.daysMet)
        writer.name("achieved_target")
        nullableDordeMexTargetDtoAdapter.toJson(writer, value_.achievedTarget)
        writer.name("next_target")
        nullableDordeMexTargetDtoAdapter.toJson(writer, value_.nextTarget)
        writer.name("remaining_to_next")
        intAdapter.toJson(writer, value_.remainingToNext)
        writer.name("daily")
        listOfDordeMexLiveDailyDtoAdapter.toJson(writer, value_.daily)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("reward_preview")
        nullableDordeMexRewardPreviewDtoAdapter.toJson(writer, value_.rewardPreview)
        writer.endObject()
    }

    /**
     * Pre-sizes the builder for the fixed text naming this adapter's type.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("DordeMexMemberLivePreviewDto").append(')')
    }
}
