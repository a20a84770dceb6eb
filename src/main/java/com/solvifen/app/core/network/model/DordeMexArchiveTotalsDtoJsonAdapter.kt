/*
 * Converts between JSON objects and DordeMexArchiveTotalsDto for Moshi. fromJson walks the
 * object's keys, matches each one against options, reads its value with the adapter for its type,
 * and clears one bit of mask for each matched key. After the object closes, the mask picks the
 * plain constructor when all eight keys were seen, or otherwise a cached reflective constructor
 * that fills in defaults for missing keys. toJson writes all eight keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexArchiveTotalsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexArchiveTotalsDto>() {
    /**
     * selectName returns a name's position in this list, so this order must match the when
     * branches 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("members_count",
        "total_earned_ticket", "total_hours", "users_paid_fud_cents", "agency_paid_fud_cents",
        "achieved_count", "brokers_paid_fud_cents", "owner_paid_fud_cents")

    /**
     * One Int adapter is shared by all four non-null Int fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "membersCount")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "totalHours")

    /**
     * Boxed types are requested so that these adapters can read and write JSON null for the three
     * optional fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "achievedCount")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "brokersPaidFudCents")

    @Volatile
    private var constructorRef: Constructor<DordeMexArchiveTotalsDto>? = null

    /**
     * Capacity 46 equals the length of the built text.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("DordeMexArchiveTotalsDto").append(')') }

    override fun fromJson(reader: JsonReader): DordeMexArchiveTotalsDto {
        // Missing non-null fields keep these placeholder zeros, but the defaults constructor
        // replaces them because their mask bit stays set.
        var membersCount: Int? = 0
        var totalEarnedTicket: Int? = 0
        var totalHours: Double? = 0.0
        var usersPaidFudCents: Int? = 0
        var agencyPaidFudCents: Int? = 0
        var achievedCount: Int? = null
        var brokersPaidFudCents: Long? = null
        var ownerPaidFudCents: Long? = null
        // All bits start set, and each matched key clears its own bit, from bit 0 for
        // members_count up to bit 7 for owner_paid_fud_cents.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of falling back to the default, and a
                    // repeated key just overwrites the earlier value.
                    membersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount",
                            "members_count", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    totalEarnedTicket = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("totalEarnedTicket", "total_earned_ticket", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    totalHours = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("totalHours", "total_hours", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    usersPaidFudCents = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("usersPaidFudCents", "users_paid_fud_cents",
                            reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    agencyPaidFudCents = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("agencyPaidFudCents", "agency_paid_fud_cents",
                            reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // A JSON null is accepted and stored, and the bit is still cleared, so an
                    // explicit null and a missing key both end as null.
                    achievedCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    brokersPaidFudCents = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    ownerPaidFudCents = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // Eight cleared low bits give 0xffffff00, meaning every key was present. For example, if
        // only members_count and total_hours are sent, mask is 0xfffffffa and the else branch
        // runs.
        if (mask == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DordeMexArchiveTotalsDto(
                membersCount = membersCount!!,
                totalEarnedTicket = totalEarnedTicket!!,
                totalHours = totalHours!!,
                usersPaidFudCents = usersPaidFudCents!!,
                agencyPaidFudCents = agencyPaidFudCents!!,
                achievedCount = achievedCount,
                brokersPaidFudCents = brokersPaidFudCents,
                ownerPaidFudCents = ownerPaidFudCents
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DordeMexArchiveTotalsDto> =
                this.constructorRef ?:
                    DordeMexArchiveTotalsDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The trailing mask tells the constructor which arguments to replace with their
            // declared defaults, and the final null fills the marker parameter.
            return localConstructor.newInstance(
                membersCount,
                totalEarnedTicket,
                totalHours,
                usersPaidFudCents,
                agencyPaidFudCents,
                achievedCount,
                brokersPaidFudCents,
                ownerPaidFudCents,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every field, passing nulls from the optional ones to the nullable adapters; a null
     * DTO itself is rejected.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexArchiveTotalsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("members_count")
        intAdapter.toJson(writer, value_.membersCount)
        writer.name("total_earned_ticket")
        intAdapter.toJson(writer, value_.totalEarnedTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value_.totalHours)
        writer.name("users_paid_fud_cents")
        intAdapter.toJson(writer, value_.usersPaidFudCents)
        writer.name("agency_paid_fud_cents")
        intAdapter.toJson(writer, value_.agencyPaidFudCents)
        writer.name("achieved_count")
        nullableIntAdapter.toJson(writer, value_.achievedCount)
        writer.name("brokers_paid_fud_cents")
        nullableLongAdapter.toJson(writer, value_.brokersPaidFudCents)
        writer.name("owner_paid_fud_cents")
        nullableLongAdapter.toJson(writer, value_.ownerPaidFudCents)
        writer.endObject()
    }
}
