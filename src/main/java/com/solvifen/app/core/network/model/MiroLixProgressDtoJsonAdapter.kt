/*
 * Converts one JSON object with snake_case keys to and from a MiroLixProgressDto, handing strings,
 * numbers, booleans, lists and nested target objects to child adapters obtained from the shared
 * Moshi instance. fromJson reads keys in any order into local variables, clearing one bit of an
 * int mask for each defaulted field it sees. Once the object closes it either calls the primary
 * constructor directly or, when a defaulted field was absent, calls the Kotlin defaults
 * constructor through reflection. That reflected constructor is looked up once and cached in a
 * volatile field. toJson writes all twenty-one keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi adapter for MiroLixProgressDto. Required fields throw when missing or null. Only four
 * fields fall back to constructor defaults: daily_required_hours, today_remaining_seconds,
 * today_done and penalty_percent.
 */
class MiroLixProgressDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixProgressDto>() {
    /**
     * Index order here must match the numbered branches in fromJson: selectName returns the
     * position of a matched key, so inserting or reordering a name means renumbering the branches
     * and the mask bits that depend on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("period_key", "start_date",
            "end_date", "progress_ticket", "total_hours", "updated_at", "achieved_target",
            "next_target", "remaining_to_next", "day_labels", "daily_hours", "daily_success",
            "daily_status", "daily_required_hours", "today_remaining_seconds", "today_done",
            "active_days", "period_total_days", "show_success_days", "successful_days",
            "penalty_percent")

    /**
     * The name argument only labels error messages; the non-null guarantee comes from the `?:
     * throw` at each call site, not from this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "periodKey")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "startDate")

    /**
     * Shared by every Int field, including the four defaulted ones, so a change here affects all
     * of them.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "progressTicket")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "totalHours")

    private val nullableMiroLixProgressTargetDtoAdapter: JsonAdapter<MiroLixProgressTargetDto?>
            = moshi.adapter(MiroLixProgressTargetDto::class.java, emptySet(), "achievedTarget")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "dayLabels")

    /**
     * javaObjectType gives the boxed Double, because list elements are always objects on the JVM.
     */
    private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType),
            emptySet(), "dailyHours")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "dailySuccess")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "todayDone")

    /**
     * Starts null and is filled on the first fromJson call that needs the defaults constructor;
     * later calls reuse it.
     */
    @Volatile
    private var constructorRef: Constructor<MiroLixProgressDto>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("MiroLixProgressDto").append(')')
    }

    /**
     * Required fields are checked twice: an explicit JSON null fails at once with unexpectedNull,
     * while a missing key fails only after the object is read, with missingProperty.
     */
    override fun fromJson(reader: JsonReader): MiroLixProgressDto {
        var periodKey: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var progressTicket: Int? = null
        var totalHours: Double? = null
        var updatedAt: String? = null
        var achievedTarget: MiroLixProgressTargetDto? = null
        var nextTarget: MiroLixProgressTargetDto? = null
        var remainingToNext: Int? = null
        var dayLabels: List<String>? = null
        var dailyHours: List<Double>? = null
        var dailySuccess: List<Int>? = null
        var dailyStatus: List<Int>? = null
        // The defaulted fields start at 0 or false rather than null, so the `as Int` and `as
        // Boolean` casts cannot fail and reflection never receives null for a primitive parameter.
        // When the key is absent the mask makes the constructor ignore these placeholders.
        var dailyRequiredHours: Int? = 0
        var todayRemainingSeconds: Int? = 0
        var todayDone: Boolean? = false
        var activeDays: Int? = null
        var periodTotalDays: Int? = null
        var showSuccessDays: Boolean? = null
        var successfulDays: Int? = null
        var penaltyPercent: Int? = 0
        // Every bit starts set; bit n stands for constructor parameter n (counting from 0) and is
        // cleared once that field has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for any key not in options, so unknown server fields are tolerated rather
            // than rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes whole nested objects or arrays under the unknown
                    // key.
                    reader.skipValue()
                }

                0 -> {
                    // periodKey
                    periodKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodKey",
                            "period_key", reader)
                }

                1 -> {
                    // startDate
                    startDate = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    // endDate
                    endDate = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    // progressTicket
                    progressTicket = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progressTicket",
                            "progress_ticket", reader)
                }

                4 -> {
                    // totalHours
                    totalHours = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalHours",
                            "total_hours", reader)
                }

                5 -> {
                    // updatedAt
                    updatedAt = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    // achievedTarget
                    achievedTarget = nullableMiroLixProgressTargetDtoAdapter.fromJson(reader)
                }

                7 -> {
                    // nextTarget
                    nextTarget = nullableMiroLixProgressTargetDtoAdapter.fromJson(reader)
                }

                8 -> {
                    // remainingToNext
                    remainingToNext = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainingToNext",
                            "remaining_to_next", reader)
                }

                9 -> {
                    // dayLabels
                    dayLabels = nullableListOfStringAdapter.fromJson(reader)
                }

                10 -> {
                    // dailyHours
                    dailyHours = nullableListOfDoubleAdapter.fromJson(reader)
                }

                11 -> {
                    // dailySuccess
                    dailySuccess = nullableListOfIntAdapter.fromJson(reader)
                }

                12 -> {
                    // dailyStatus
                    dailyStatus = nullableListOfIntAdapter.fromJson(reader)
                }

                13 -> {
                    // dailyRequiredHours
                    dailyRequiredHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dailyRequiredHours",
                            "daily_required_hours", reader)
                    // dailyRequiredHours is parameter 13, so this clears bit 13: 0xffffffff
                    // becomes 0xffffdfff.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    // todayRemainingSeconds
                    todayRemainingSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayRemainingSeconds",
                            "today_remaining_seconds", reader)
                    // Clears bit 14 for todayRemainingSeconds, parameter 14.
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    // todayDone
                    todayDone = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayDone",
                            "today_done", reader)
                    // Clears bit 15 for todayDone, parameter 15.
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    // activeDays
                    activeDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activeDays",
                            "active_days", reader)
                }

                17 -> {
                    // periodTotalDays
                    periodTotalDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodTotalDays",
                            "period_total_days", reader)
                }

                18 -> {
                    // showSuccessDays
                    showSuccessDays = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showSuccessDays",
                            "show_success_days", reader)
                }

                19 -> {
                    // successfulDays
                    successfulDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("successfulDays",
                            "successful_days", reader)
                }

                20 -> {
                    // penaltyPercent
                    penaltyPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("penaltyPercent",
                            "penalty_percent", reader)
                    // penaltyPercent is parameter 20, so bit 20 (0x00100000) is cleared.
                    mask0 = mask0 and 0xffefffff.toInt()
                }
            }
        }
        reader.endObject()
        // This is -1 with bits 13, 14, 15 and 20 cleared, so it matches only when all four
        // defaulted keys were present. If penalty_percent was absent, bit 20 stays set, mask0 is
        // 0xffff1fff and the reflective branch runs.
        if (mask0 == 0xffef1fff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MiroLixProgressDto(
                periodKey = periodKey ?: throw Util.missingProperty("periodKey",
                        "period_key", reader),
                startDate = startDate,
                endDate = endDate,
                progressTicket = progressTicket ?: throw Util.missingProperty("progressTicket",
                        "progress_ticket", reader),
                totalHours = totalHours ?: throw Util.missingProperty("totalHours", "total_hours",
                        reader),
                updatedAt = updatedAt,
                achievedTarget = achievedTarget,
                nextTarget = nextTarget,
                remainingToNext = remainingToNext ?: throw Util.missingProperty("remainingToNext",
                        "remaining_to_next", reader),
                dayLabels = dayLabels,
                dailyHours = dailyHours,
                dailySuccess = dailySuccess,
                dailyStatus = dailyStatus,
                dailyRequiredHours = dailyRequiredHours as Int,
                todayRemainingSeconds = todayRemainingSeconds as Int,
                todayDone = todayDone as Boolean,
                activeDays = activeDays ?: throw Util.missingProperty("activeDays", "active_days",
                    reader),
                periodTotalDays = periodTotalDays ?: throw Util.missingProperty("periodTotalDays",
                        "period_total_days", reader),
                showSuccessDays = showSuccessDays ?: throw Util.missingProperty("showSuccessDays",
                        "show_success_days", reader),
                successfulDays = successfulDays ?: throw Util.missingProperty("successfulDays",
                        "successful_days", reader),
                penaltyPercent = penaltyPercent as Int
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor; the mask marks which
            // parameters fall back to their default values
            val localConstructor: Constructor<MiroLixProgressDto> = this.constructorRef ?:
                    MiroLixProgressDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType, String::class.java,
                    MiroLixProgressTargetDto::class.java, MiroLixProgressTargetDto::class.java,
                    Int::class.javaPrimitiveType, List::class.java, List::class.java,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // With concurrent first calls each thread may do the lookup and store its own
                // result; every lookup resolves the same constructor, so the cache only avoids
                // repeating the work.
                this.constructorRef = it
            }

            // The trailing arguments are the mask, whose set bits tell the constructor which
            // parameters take their declared defaults, and null for the marker parameter that sets
            // this signature apart from the primary constructor.
            return localConstructor.newInstance(
                periodKey ?: throw Util.missingProperty("periodKey", "period_key", reader),
                startDate,
                endDate,
                progressTicket ?: throw Util.missingProperty("progressTicket", "progress_ticket", reader),
                totalHours ?: throw Util.missingProperty("totalHours", "total_hours", reader),
                updatedAt,
                achievedTarget,
                nextTarget,
                remainingToNext ?: throw Util.missingProperty("remainingToNext", "remaining_to_next", reader),
                dayLabels,
                dailyHours,
                dailySuccess,
                dailyStatus,
                dailyRequiredHours,
                todayRemainingSeconds,
                todayDone,
                activeDays ?: throw Util.missingProperty("activeDays", "active_days", reader),
                periodTotalDays ?: throw Util.missingProperty("periodTotalDays", "period_total_days", reader),
                showSuccessDays ?: throw Util.missingProperty("showSuccessDays", "show_success_days", reader),
                successfulDays ?: throw Util.missingProperty("successfulDays", "successful_days", reader),
                penaltyPercent,
                mask0,
                null
            )
        }
    }


    /**
     * Unlike fromJson, no defaults apply here: every key is written, including those that fromJson
     * could have filled in itself.
     */
    override fun toJson(writer: JsonWriter, value: MiroLixProgressDto?) {
        if (value == null) {
            // Null handling is left to the nullSafe wrapper so that this adapter can stay non-null
            // in both directions.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Key order follows constructor parameter order, not the order the keys arrived in when
        // read.
        writer.beginObject()
        writer.name("period_key")
        stringAdapter.toJson(writer, value.periodKey)
        writer.name("start_date")
        nullableStringAdapter.toJson(writer, value.startDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value.endDate)
        writer.name("progress_ticket")
        intAdapter.toJson(writer, value.progressTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value.totalHours)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("achieved_target")
        nullableMiroLixProgressTargetDtoAdapter.toJson(writer, value.achievedTarget)
        writer.name("next_target")
        nullableMiroLixProgressTargetDtoAdapter.toJson(writer, value.nextTarget)
        writer.name("remaining_to_next")
        intAdapter.toJson(writer, value.remainingToNext)
        writer.name("day_labels")
        nullableListOfStringAdapter.toJson(writer, value.dayLabels)
        writer.name("daily_hours")
        nullableListOfDoubleAdapter.toJson(writer, value.dailyHours)
        writer.name("daily_success")
        nullableListOfIntAdapter.toJson(writer, value.dailySuccess)
        writer.name("daily_status")
        nullableListOfIntAdapter.toJson(writer, value.dailyStatus)
        writer.name("daily_required_hours")
        // The four defaulted fields are written with their actual values, so a round trip turns an
        // absent key into an explicit one.
        intAdapter.toJson(writer, value.dailyRequiredHours)
        writer.name("today_remaining_seconds")
        intAdapter.toJson(writer, value.todayRemainingSeconds)
        writer.name("today_done")
        booleanAdapter.toJson(writer, value.todayDone)
        writer.name("active_days")
        intAdapter.toJson(writer, value.activeDays)
        writer.name("period_total_days")
        intAdapter.toJson(writer, value.periodTotalDays)
        writer.name("show_success_days")
        booleanAdapter.toJson(writer, value.showSuccessDays)
        writer.name("successful_days")
        intAdapter.toJson(writer, value.successfulDays)
        writer.name("penalty_percent")
        intAdapter.toJson(writer, value.penaltyPercent)
        writer.endObject()
    }
}
