/*
 * Converts between DordeMexEntryOwnerDto and a JSON object with three count keys, all read and
 * written through one shared Int adapter. fromJson clears one mask bit per key it sees and rejects
 * null counts. When any key is absent, the cached defaults constructor fills in 0 for it. toJson
 * always writes the three counts in key order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for DordeMexEntryOwnerDto; the three counts are non-nullable ints.
 */
public class DordeMexEntryOwnerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexEntryOwnerDto>() {
    /**
     * The position of each name here must match the when branches in fromJson: 0 is members_count,
     * 1 is brokers_count and 2 is pending_requests_count.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("members_count", "brokers_count", "pending_requests_count")

    /**
     * This single adapter, built for the primitive int type, serves all three counts;
     * "membersCount" only labels error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "membersCount")

    @Volatile
    private var constructorRef: Constructor<DordeMexEntryOwnerDto>? = null

    /**
     * 43 equals the length of "GeneratedJsonAdapter(DordeMexEntryOwnerDto)": 21 + 21 + 1.
     */
    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("DordeMexEntryOwnerDto").append(')')
        }

    public override fun fromJson(reader: JsonReader): DordeMexEntryOwnerDto {
        // These zeros are placeholders: a count either was read from its key, or its set mask bit
        // makes the defaults constructor ignore the value passed.
        var membersCount: Int = 0
        var brokersCount: Int = 0
        var pendingRequestsCount: Int = 0
        // Each bit cleared marks a field that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null count aborts the parse with an exception naming both the property and
                    // the JSON key, instead of falling back to 0.
                    membersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount", "members_count", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    brokersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokersCount", "brokers_count", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    pendingRequestsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pendingRequestsCount", "pending_requests_count", reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 were all cleared. Example: with only members_count present, mask0
        // is -2, so bits 1 and 2 tell the defaults constructor to use 0 for the other two counts.
        if (mask0 == -8) {
            // Every field was present, so the primary constructor is enough.
            return DordeMexEntryOwnerDto(
                membersCount = membersCount,
                brokersCount = brokersCount,
                pendingRequestsCount = pendingRequestsCount,
            )
        }
        // Missing fields take their defaults through the synthetic defaults constructor.
        val localConstructor: Constructor<DordeMexEntryOwnerDto> = this.constructorRef
            ?: DordeMexEntryOwnerDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(membersCount, brokersCount, pendingRequestsCount, mask0, null)
    }

    @Suppress("UnnecessaryParentheses", "WRONG_TYPE_PARAMETER_NULLABILITY_FOR_JAVA_OVERRIDE")
    public override fun toJson(writer: JsonWriter, value_: DordeMexEntryOwnerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("members_count")
        intAdapter.toJson(writer, value_.membersCount)
        writer.name("brokers_count")
        intAdapter.toJson(writer, value_.brokersCount)
        writer.name("pending_requests_count")
        intAdapter.toJson(writer, value_.pendingRequestsCount)
        writer.endObject()
    }
}
