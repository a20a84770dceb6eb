/*
 * Converts DordeMexBrokerLastPeriodDto to and from JSON with Moshi, using the same mask scheme as
 * the broker item adapter. fromJson clears one mask bit per key it finds. If all five keys were
 * present it calls the plain constructor; otherwise it calls the reflective defaults constructor
 * cached in constructorRef. The two cent amounts must be non-null when present, while the period
 * key and both counts accept JSON null. toJson writes all five keys in options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for DordeMexBrokerLastPeriodDto, following the same mask scheme as the broker item
 * adapter.
 */
class DordeMexBrokerLastPeriodDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexBrokerLastPeriodDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("period_key", "broker_paid_fud_cents",
            "owner_paid_fud_cents", "members_count", "achieved_count")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "periodKey")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "brokerPaidFudCents")

    /**
     * The boxed Int lets members_count and achieved_count read JSON null, matching the DTO's
     * nullable Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "membersCount")

    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerLastPeriodDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexBrokerLastPeriodDto {
        var periodKey: String? = null
        // Primitive fields start at 0 so the defaults constructor never receives null for them
        var broker: Long? = 0L
        var owner: Long? = 0L
        var members: Int? = null
        var achieved: Int? = null
        // Bits 0 to 4 match the five options indices, and any bit still set after the loop marks
        // an absent key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { periodKey = nullableStringAdapter.fromJson(reader); mask = mask and (1.inv()) }
                // A JSON null for either cent amount throws rather than becoming 0, because the
                // property is a non-null Long.
                1 -> { broker = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerPaidFudCents", "broker_paid_fud_cents", reader);
                    mask = mask and (2.inv()) }
                2 -> { owner = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownerPaidFudCents", "owner_paid_fud_cents", reader);
                    mask = mask and (4.inv()) }
                3 -> { members = nullableIntAdapter.fromJson(reader); mask = mask and (8.inv()) }
                4 -> { achieved = nullableIntAdapter.fromJson(reader); mask = mask and (16.inv()) }
            }
        }
        reader.endObject()
        // -32 is -1 with bits 0 to 4 cleared, so this holds only when all five keys were present.
        if (mask == -32) {
            return DordeMexBrokerLastPeriodDto(periodKey, broker!!, owner!!, members, achieved)
        }
        // Example: a missing owner_paid_fud_cents leaves bit 2 set, so mask is -32 or 4 = -28, and
        // the defaults constructor gives ownerPaidFudCents its 0L default.
        val ctor = this.constructorRef ?: DordeMexBrokerLastPeriodDto::class.java.getDeclaredConstructor(
                String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return ctor.newInstance(periodKey, broker, owner, members, achieved, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexBrokerLastPeriodDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("period_key").also { nullableStringAdapter.toJson(writer, value_.periodKey) }
        writer.name("broker_paid_fud_cents").also { longAdapter.toJson(writer, value_.brokerPaidFudCents) }
        writer.name("owner_paid_fud_cents").also { longAdapter.toJson(writer, value_.ownerPaidFudCents) }
        writer.name("members_count").also { nullableIntAdapter.toJson(writer, value_.membersCount) }
        writer.name("achieved_count").also { nullableIntAdapter.toJson(writer, value_.achievedCount) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokerLastPeriodDto)"
}
