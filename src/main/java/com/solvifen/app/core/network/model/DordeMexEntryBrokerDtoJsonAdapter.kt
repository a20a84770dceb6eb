/*
 * Converts DordeMexEntryBrokerDto to and from JSON with Moshi. fromJson reads each known key into
 * a local and keeps a bitmask of which of the five fields it saw. When all five appeared, it calls
 * the primary constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor so
 * that missing fields take their declared defaults; that constructor is found by reflection once
 * and then cached. toJson writes the five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DordeMexEntryBrokerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexEntryBrokerDto>() {
    /**
     * selectName returns the position of a key in this list, so the when branches 0 to 4 in
     * fromJson must stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("broker_id", "broker_code", "commission_percent",
        "members_count", "last_period")

    /**
     * One Int adapter serves brokerId, commissionPercent and membersCount; the name passed is only
     * that of the first field using it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "brokerId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "brokerCode")

    private val nullableDordeMexBrokerPaidPeriodDtoAdapter:
            JsonAdapter<DordeMexBrokerPaidPeriodDto?> =
        moshi.adapter(DordeMexBrokerPaidPeriodDto::class.java, emptySet(), "lastPeriod")

    @Volatile
    private var constructorRef: Constructor<DordeMexEntryBrokerDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"DordeMexEntryBrokerDto"})"

    override fun fromJson(reader: JsonReader): DordeMexEntryBrokerDto {
        // The locals start at the declared defaults; the Int? types let them be cast back to Int
        // after the loop.
        var brokerId: Int? = 0
        var brokerCode: String? = null
        var commissionPercent: Int? = 0
        var membersCount: Int? = 0
        var lastPeriod: DordeMexBrokerPaidPeriodDto? = null
        // Starts with every bit set, and each field read clears its own bit (bit 0 brokerId up to
        // bit 4 lastPeriod), so a bit still set later means that field takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three Int fields throws through Util.unexpectedNull
                // instead of falling back to 0.
                0 -> {
                    // brokerId
                    brokerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerId",
                            "broker_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // An explicit JSON null still clears this bit, so null is passed on; that equals
                // the default, which is also null.
                1 -> {
                    // brokerCode
                    brokerCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // commissionPercent
                    commissionPercent = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("commissionPercent", "commission_percent",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // membersCount
                    membersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount",
                            "members_count", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // lastPeriod
                    lastPeriod = nullableDordeMexBrokerPaidPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown key's value, whatever its shape, so the loop resumes at
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with its low five bits cleared, so this branch runs only when all five
        // keys appeared; if only broker_id and members_count arrive, bits 0 and 3 clear, the mask
        // is 0xfffffff6 and the else branch runs.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are present.
            // Arguments cannot be null because constructor has non-null parameter types (or @NonNull annotation)
            @Suppress("UNCHECKED_CAST")
            return DordeMexEntryBrokerDto(
                brokerId = brokerId as Int,
                brokerCode = brokerCode,
                commissionPercent = commissionPercent as Int,
                membersCount = membersCount as Int,
                lastPeriod = lastPeriod
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DordeMexEntryBrokerDto> =
                this.constructorRef ?:
                DordeMexEntryBrokerDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        DordeMexBrokerPaidPeriodDto::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor takes the five values, then the mask, in which a set bit
            // makes Kotlin use that parameter's default, then a null marker; with mask 0xfffffff6,
            // brokerCode, commissionPercent and lastPeriod get their defaults.
            return localConstructor.newInstance(
                brokerId,
                brokerCode,
                commissionPercent,
                membersCount,
                lastPeriod,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the keys in the same order as options; a null DTO is rejected here rather than
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexEntryBrokerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("broker_id")
        intAdapter.toJson(writer, value_.brokerId)
        writer.name("broker_code")
        nullableStringAdapter.toJson(writer, value_.brokerCode)
        writer.name("commission_percent")
        intAdapter.toJson(writer, value_.commissionPercent)
        writer.name("members_count")
        intAdapter.toJson(writer, value_.membersCount)
        writer.name("last_period")
        nullableDordeMexBrokerPaidPeriodDtoAdapter.toJson(writer, value_.lastPeriod)
        writer.endObject()
    }
}
