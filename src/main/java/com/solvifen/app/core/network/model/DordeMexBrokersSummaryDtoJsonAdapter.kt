/*
 * Reads and writes DordeMexBrokersSummaryDto as JSON, handing each field to a Moshi-provided
 * adapter for its type. fromJson records seen keys in a five-bit mask. When all five keys appeared
 * it uses the plain constructor; otherwise it uses the reflective default-argument constructor,
 * whose mask argument selects which defaults to apply. toJson writes all five keys in declaration
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexBrokersSummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexBrokersSummaryDto>() {
    /**
     * Index i in this list matches branch i of the when in fromJson and bit i of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brokers_count", "members_count", "last_period_key", "last_period_brokers_paid_fud_cents", "example_target")
    /**
     * Shared by brokers_count and members_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "brokersCount")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lastPeriodKey")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "lastPeriodBrokersPaidFudCents")
    private val nullableDordeMexExampleTargetDtoAdapter: JsonAdapter<DordeMexExampleTargetDto?> = moshi.adapter(DordeMexExampleTargetDto::class.java, emptySet(), "exampleTarget")

    @Volatile
    private var constructorRef: Constructor<DordeMexBrokersSummaryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokersSummaryDto)"

    override fun fromJson(reader: JsonReader): DordeMexBrokersSummaryDto {
        // Primitive-typed locals start at 0 rather than null because newInstance cannot pass null
        // to an int or long parameter. When the key is absent, the set mask bit makes the
        // constructor ignore this 0 and use the declared default.
        var localBrokersCount: Int? = 0
        var localMembersCount: Int? = 0
        var localLastPeriodKey: String? = null
        var localLastPeriodBrokersPaidFudCents: Long? = 0
        var localExampleTarget: DordeMexExampleTargetDto? = null
        // Bits 0 to 4 follow the option order; clearing a bit marks that key as read.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localBrokersCount = intAdapter.fromJson(reader)
                    if (localBrokersCount == null) throw Util.unexpectedNull("brokersCount", "brokers_count", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    localMembersCount = intAdapter.fromJson(reader)
                    if (localMembersCount == null) throw Util.unexpectedNull("membersCount", "members_count", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // A JSON null is accepted here and still clears the bit, so it is kept as an
                    // explicit null rather than defaulted.
                    localLastPeriodKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    localLastPeriodBrokersPaidFudCents = longAdapter.fromJson(reader)
                    // Non-nullable numbers reject an explicit null instead of falling back to 0.
                    if (localLastPeriodBrokersPaidFudCents == null) throw Util.unexpectedNull("lastPeriodBrokersPaidFudCents", "last_period_brokers_paid_fud_cents", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    localExampleTarget = nullableDordeMexExampleTargetDtoAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                -1 -> {
                    // Unrecognised keys are discarded with their values; a repeated key overwrites
                    // the earlier one.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFE0 means all five low bits were cleared. Example: a body with only brokers_count
        // and example_target clears bits 0 and 4, giving 0xFFFFFFEE, so the reflective path
        // defaults the other three.
        if (mask == 0xFFFFFFE0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DordeMexBrokersSummaryDto(
                brokersCount = localBrokersCount as Int,
                membersCount = localMembersCount as Int,
                lastPeriodKey = localLastPeriodKey,
                lastPeriodBrokersPaidFudCents = localLastPeriodBrokersPaidFudCents as Long,
                exampleTarget = localExampleTarget,
            )
        }

        val localConstructor = constructorRef ?: DordeMexBrokersSummaryDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            Long::class.javaPrimitiveType,
            DordeMexExampleTargetDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Arguments follow the declared parameters, then the mask, then null for the
        // DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            localBrokersCount,
            localMembersCount,
            localLastPeriodKey,
            localLastPeriodBrokersPaidFudCents,
            localExampleTarget,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DordeMexBrokersSummaryDto?) {
        // A null value throws; callers that need null output wrap the adapter with nullSafe(), as
        // the message says.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("brokers_count")
        intAdapter.toJson(writer, value.brokersCount)
        writer.name("members_count")
        intAdapter.toJson(writer, value.membersCount)
        writer.name("last_period_key")
        nullableStringAdapter.toJson(writer, value.lastPeriodKey)
        writer.name("last_period_brokers_paid_fud_cents")
        longAdapter.toJson(writer, value.lastPeriodBrokersPaidFudCents)
        writer.name("example_target")
        nullableDordeMexExampleTargetDtoAdapter.toJson(writer, value.exampleTarget)
        writer.endObject()
    }
}
