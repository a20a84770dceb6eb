/*
 * Converts JSON objects to and from DordeMexBrokerPaidPeriodDto with streaming reads and writes.
 * fromJson accepts keys in any order and stores each value in a local, clearing one bitmask bit
 * for every key it sees. It then builds the object with the primary constructor when all five keys
 * appeared, and otherwise with Kotlin's synthetic defaults constructor. The typed adapters are
 * resolved once from Moshi and serve both directions.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexBrokerPaidPeriodDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexBrokerPaidPeriodDto>() {
    /**
     * Caches the defaults constructor after its first reflective lookup. It is volatile so other
     * threads see it, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerPaidPeriodDto>? = null

    /**
     * The position in this list is the index selectName returns, so period_id is 0 through
     * achieved_count at 4, matching the when branches.
     */
    private val options = JsonReader.Options.of(
        "period_id",
        "period_key",
        "end_date",
        "broker_paid_fud_cents",
        "achieved_count",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "periodId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "periodKey")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "brokerPaidFudCents")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "achievedCount")

    /**
     * Capacity 49 is the exact result length: 21 for the prefix, 27 for the class name and 1 for
     * the bracket.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DordeMexBrokerPaidPeriodDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DordeMexBrokerPaidPeriodDto {
        var periodId = 0
        var periodKey: String? = null
        var endDate: String? = null
        var brokerPaid = 0L
        var achieved: Int? = null
        // Each bit still set marks a field that was absent and takes its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unlisted key yields -1, and the else branch consumes its name and whole value so
            // it is ignored. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // A null for this non-null Int becomes the Util.unexpectedNull exception,
                    // which names the property and the JSON key.
                    periodId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("periodId", "period_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    periodKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    brokerPaid = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    achieved = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all five bits from -1 gives -1 & ~0x1F = -32, so this shortcut runs only when
        // every key was present.
        if (mask0 == -32) {
            return DordeMexBrokerPaidPeriodDto(
                periodId = periodId,
                periodKey = periodKey,
                endDate = endDate,
                brokerPaidFudCents = brokerPaid,
                achievedCount = achieved,
            )
        }
        // Example: with only period_id and broker_paid_fud_cents present, mask0 is -1 & ~0x1 &
        // ~0x8 = -10. Bits 0x2, 0x4 and 0x10 stay set, so periodKey, endDate and achievedCount get
        // their declared defaults.
        val localConstructor = constructorRef
            ?: DordeMexBrokerPaidPeriodDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            periodId,
            periodKey,
            endDate,
            brokerPaid,
            achieved,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DordeMexBrokerPaidPeriodDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nulls included, under the same keys fromJson matches.
        writer.beginObject()
        writer.name("period_id")
        intAdapter.toJson(writer, value.periodId)
        writer.name("period_key")
        nullableStringAdapter.toJson(writer, value.periodKey)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value.endDate)
        writer.name("broker_paid_fud_cents")
        longAdapter.toJson(writer, value.brokerPaidFudCents)
        writer.name("achieved_count")
        nullableIntAdapter.toJson(writer, value.achievedCount)
        writer.endObject()
    }
}
