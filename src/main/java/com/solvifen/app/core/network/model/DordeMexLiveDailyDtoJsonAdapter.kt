/*
 * Reads and writes DordeMexLiveDailyDto as a JSON object with six snake_case keys, all required.
 * fromJson puts each value into a nullable local as keys arrive in any order and rejects explicit
 * nulls at once. After the object closes, it throws for any key that never appeared, and only then
 * builds the data class. toJson writes all six keys in declaration order, and one intAdapter
 * serves all four Int properties.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexLiveDailyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexLiveDailyDto>() {
    /**
     * The position in this list is what selectName returns, from 0 for day_date to 5 for
     * success_flag; unmatched names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day_date", "ticket_earned",
        "on_mic_seconds", "on_mic_hours", "days_met_flag", "success_flag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "dayDate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "ticketEarned")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "onMicHours")

    override fun fromJson(reader: JsonReader): DordeMexLiveDailyDto {
        // Locals start null to mean not seen yet, since no property here has a default.
        var dayDate: String? = null
        var ticketEarned: Int? = null
        var onMicSeconds: Int? = null
        var onMicHours: Double? = null
        var daysMetFlag: Int? = null
        var successFlag: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and a JSON null throws
                // unexpectedNull naming both the Kotlin property and the JSON key.
                0 -> dayDate = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("dayDate", "day_date", reader)
                1 -> ticketEarned = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("ticketEarned", "ticket_earned", reader)
                2 -> onMicSeconds = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("onMicSeconds", "on_mic_seconds", reader)
                3 -> onMicHours = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("onMicHours", "on_mic_hours", reader)
                4 -> daysMetFlag = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("daysMetFlag", "days_met_flag", reader)
                5 -> successFlag = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("successFlag", "success_flag", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing-key checks run only after endObject, so the whole object is consumed before the
        // first absent key, in constructor argument order, is reported.
        reader.endObject()
        // For example, an object lacking only on_mic_hours is read completely and then throws
        // missingProperty for onMicHours.
        return DordeMexLiveDailyDto(
            dayDate = dayDate ?: throw Util.missingProperty("dayDate", "day_date", reader),
            ticketEarned = ticketEarned ?: throw Util.missingProperty("ticketEarned",
                "ticket_earned", reader),
            onMicSeconds = onMicSeconds ?: throw Util.missingProperty("onMicSeconds",
                "on_mic_seconds", reader),
            onMicHours = onMicHours ?: throw Util.missingProperty("onMicHours", "on_mic_hours",
                reader),
            daysMetFlag = daysMetFlag ?: throw Util.missingProperty("daysMetFlag",
                "days_met_flag", reader),
            successFlag = successFlag ?: throw Util.missingProperty("successFlag",
                "success_flag", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexLiveDailyDto?) {
        // Null is refused rather than written as JSON null; callers that need nulls wrap the
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day_date")
        stringAdapter.toJson(writer, value_.dayDate)
        writer.name("ticket_earned")
        intAdapter.toJson(writer, value_.ticketEarned)
        writer.name("on_mic_seconds")
        intAdapter.toJson(writer, value_.onMicSeconds)
        writer.name("on_mic_hours")
        doubleAdapter.toJson(writer, value_.onMicHours)
        writer.name("days_met_flag")
        intAdapter.toJson(writer, value_.daysMetFlag)
        writer.name("success_flag")
        intAdapter.toJson(writer, value_.successFlag)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexLiveDailyDto)"
}
