/*
 * Converts BrokerPeriodTotalsDto to and from a JSON object with five snake_case keys, using Moshi.
 * fromJson reads the keys in any order into local variables and records in a bit mask which keys
 * it has seen. If all five appeared, it builds the object with the primary constructor. If any key
 * was missing, it goes through a reflective defaults constructor, which is cached in
 * constructorRef. toJson writes the same five keys in a fixed order, and both directions pass each
 * value to Int, Double and nullable Int adapters taken from the Moshi instance.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerPeriodTotalsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BrokerPeriodTotalsDto>() {

    @Volatile
    private var constructorRef: Constructor<BrokerPeriodTotalsDto>? = null

    /**
     * selectName returns the index in this list, so the order must match the when branches 0 to 4
     * in fromJson and the mask bits 0x1 to 0x10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "members_count",
        "total_earned_ticket",
        "total_hours",
        "broker_paid_fud_cents",
        "achieved_count",
    )

    private val noAnnotations: Set<Annotation> = emptySet()

    /**
     * One primitive Int adapter serves members_count, total_earned_ticket and
     * broker_paid_fud_cents; the last argument only names the property in error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, noAnnotations, "membersCount")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, noAnnotations, "totalHours")
    /**
     * Uses the boxed Int type, so a JSON null for achieved_count is accepted instead of rejected.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, noAnnotations, "achievedCount")

    override fun toString(): String = "GeneratedJsonAdapter(BrokerPeriodTotalsDto)"

    override fun fromJson(reader: JsonReader): BrokerPeriodTotalsDto {
        var membersCount: Int = 0
        var totalEarnedTicket: Int = 0
        var totalHours: Double = 0.0
        var brokerPaidFudCents: Int = 0
        var achievedCount: Int? = null
        // One bit per field; a cleared bit means the field was present in the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A name not in options gives -1, and it is skipped together with its value. A
            // repeated key is read again, so the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any non-null field throws from Util.unexpectedNull, naming
                    // both the property and the JSON key.
                    membersCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("membersCount", "members_count", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    totalEarnedTicket = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalEarnedTicket", "total_earned_ticket", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    totalHours = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("totalHours", "total_hours", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    brokerPaidFudCents = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    achievedCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With all five bits cleared, -1 and 0x1F.inv() gives -32. If only achieved_count is
        // absent, mask ends as -16, so control falls through with bit 0x10 still set.
        if (mask == -32) {
            return BrokerPeriodTotalsDto(
                membersCount = membersCount,
                totalEarnedTicket = totalEarnedTicket,
                totalHours = totalHours,
                brokerPaidFudCents = brokerPaidFudCents,
                achievedCount = achievedCount,
            )
        }

        // Some fields were missing: use the synthetic defaults constructor so the class defaults apply.
        val localConstructor: Constructor<BrokerPeriodTotalsDto> = this.constructorRef
            ?: BrokerPeriodTotalsDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Each bit still set in mask tells the constructor to use the class default for that
        // argument, so the placeholder local passed in that slot is ignored. The trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            membersCount,
            totalEarnedTicket,
            totalHours,
            brokerPaidFudCents,
            achievedCount,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: BrokerPeriodTotalsDto?) {
        if (value == null) {
            // A null value is rejected; callers that need nullable output must wrap the adapter
            // with nullSafe(). Every key is then written, achieved_count included.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("members_count")
        intAdapter.toJson(writer, value.membersCount)
        writer.name("total_earned_ticket")
        intAdapter.toJson(writer, value.totalEarnedTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value.totalHours)
        writer.name("broker_paid_fud_cents")
        intAdapter.toJson(writer, value.brokerPaidFudCents)
        writer.name("achieved_count")
        nullableIntAdapter.toJson(writer, value.achievedCount)
        writer.endObject()
    }
}
