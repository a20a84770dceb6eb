/*
 * Reads and writes BrokerArchiveItemDto as a JSON object with the keys "period" and "totals",
 * handing each value to the Moshi adapter for its type. fromJson notes in a bit mask which keys
 * appeared. When both appeared it calls the plain constructor; otherwise it calls a reflective
 * constructor that lets the absent keys take their defaults. toJson always writes both keys in the
 * same order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerArchiveItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BrokerArchiveItemDto>() {

    /**
     * Indexes returned by selectName match the when branches in fromJson: 0 is period, 1 is totals
     * and -1 is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("period", "totals")

    private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
        moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

    private val brokerArchiveTotalsDtoAdapter: JsonAdapter<BrokerArchiveTotalsDto> =
        moshi.adapter(BrokerArchiveTotalsDto::class.java, emptySet(), "totals")

    @Volatile
    private var constructorRef: Constructor<BrokerArchiveItemDto>? = null

    override fun fromJson(reader: JsonReader): BrokerArchiveItemDto {
        var period: DordeMexPeriodDto? = null

        var totals: BrokerArchiveTotalsDto? = null

        // All bits start set. Bit 0 clears when period is read and bit 1 when totals is read, so a
        // bit still set marks a key that was absent from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                    // A JSON null for period is accepted and still clears the bit, so the field
                    // ends up null rather than taking its default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    totals = brokerArchiveTotalsDtoAdapter.fromJson(reader)
                    if (totals == null) {
                        throw Util.unexpectedNull("totals", "totals", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, meaning both keys appeared. If only totals appeared,
        // mask0 is -3, so bit 0 stays set and the else branch lets period take its default.
        return if (mask0 == -4) {
            @Suppress("UNCHECKED_CAST")
            BrokerArchiveItemDto(
                period = period,
                totals = totals as BrokerArchiveTotalsDto,
            )
        } else {
            // This is Kotlin's default-arguments constructor, looked up on first need and cached
            // in the volatile field. Two threads racing here both find the same constructor. The
            // mask and marker arguments tell it which parameters to replace with their declared
            // defaults.
            val localConstructor: Constructor<BrokerArchiveItemDto> = this.constructorRef ?:
                BrokerArchiveItemDto::class.java.getDeclaredConstructor(DordeMexPeriodDto::class.java,
                BrokerArchiveTotalsDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                period,
                totals,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BrokerArchiveItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value.period)
        writer.name("totals")
        brokerArchiveTotalsDtoAdapter.toJson(writer, value.totals)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BrokerArchiveItemDto").append(')')
    }
}
