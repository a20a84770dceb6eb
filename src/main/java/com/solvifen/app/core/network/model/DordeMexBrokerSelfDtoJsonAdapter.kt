/*
 * Converts JSON objects to and from DordeMexBrokerSelfDto. fromJson reads the six keys in any
 * order into locals and clears one bitmask bit for each key it finds. It uses the primary
 * constructor only when no key is missing; otherwise the cached synthetic defaults constructor
 * receives the mask and fills the gaps. One Int adapter and one nullable String adapter cover all
 * six properties in both directions.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexBrokerSelfDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexBrokerSelfDto>() {
    /**
     * Filled on the first decode that has a missing key. It is volatile so other threads see it,
     * and concurrent first calls only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerSelfDto>? = null

    /**
     * The index in this list is what selectName returns: broker_id is 0 and members_count is 5,
     * matching the when branches below.
     */
    private val options = JsonReader.Options.of(
        "broker_id", "broker_code", "commission_percent",
        "agency_id", "agency_name", "members_count",
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "brokerId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "brokerCode")

    /**
     * Capacity 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("DordeMexBrokerSelfDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DordeMexBrokerSelfDto {
        var brokerId = 0
        var brokerCode: String? = null
        var commissionPercent = 0
        var agencyId = 0
        var agencyName: String? = null
        var membersCount = 0
        // Each bit still set marks a field that was absent and takes its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1, and the else branch consumes the name and value so they are
            // ignored. For a duplicate key, the last value is kept.
            when (reader.selectName(options)) {
                0 -> {
                    brokerId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brokerId", "broker_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    brokerCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // Each non-null Int rejects a null value with the Util.unexpectedNull
                    // exception, which names the property and the JSON key.
                    commissionPercent = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("commissionPercent", "commission_percent", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    agencyId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("agencyId", "agency_id", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    agencyName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    membersCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("membersCount", "members_count", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Clearing six bits gives -1 & ~0x3F = -64, so the direct constructor call runs only when
        // all six keys were read.
        if (mask0 == -64) {
            return DordeMexBrokerSelfDto(
                brokerId = brokerId,
                brokerCode = brokerCode,
                commissionPercent = commissionPercent,
                agencyId = agencyId,
                agencyName = agencyName,
                membersCount = membersCount,
            )
        }
        // Example: with only broker_id and agency_name present, mask0 is -1 & ~0x1 & ~0x10 = -18.
        // Bits 0x2, 0x4, 0x8 and 0x20 stay set, so brokerCode becomes null and commissionPercent,
        // agencyId and membersCount become 0.
        val localConstructor = constructorRef
            ?: DordeMexBrokerSelfDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            brokerId,
            brokerCode,
            commissionPercent,
            agencyId,
            agencyName,
            membersCount,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DordeMexBrokerSelfDto?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All six keys are written in a fixed order, with nulls passed to the writer, under the
        // same names fromJson selects.
        writer.beginObject()
        writer.name("broker_id"); intAdapter.toJson(writer, value.brokerId)
        writer.name("broker_code"); nullableStringAdapter.toJson(writer, value.brokerCode)
        writer.name("commission_percent"); intAdapter.toJson(writer, value.commissionPercent)
        writer.name("agency_id"); intAdapter.toJson(writer, value.agencyId)
        writer.name("agency_name"); nullableStringAdapter.toJson(writer, value.agencyName)
        writer.name("members_count"); intAdapter.toJson(writer, value.membersCount)
        writer.endObject()
    }
}
