/*
 * Converts JSON objects to and from AgencyRankPeriodDto using Moshi's streaming reader and writer.
 * fromJson accepts keys in any order and records in a bit mask which defaulted properties
 * appeared. It then calls the primary constructor when all of them appeared, and the cached
 * reflective default-argument constructor otherwise. toJson writes all six keys in declaration
 * order. Both directions share the three delegate adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgencyRankPeriodDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AgencyRankPeriodDto>() {
    /**
     * The index of each name here is the case label in fromJson, so reordering this list means
     * renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "id", "target_system", "period_key", "start_date", "end_date", "status",
    )
    /**
     * Delegate adapters are looked up once, when the adapter is constructed, and reused for every
     * read and write.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "targetSystem")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "startDate")

    /**
     * Caches the default-argument constructor, found by reflection on the first object that lacks
     * a defaulted key; it is volatile so other threads see it, and a race only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<AgencyRankPeriodDto>? = null

    override fun fromJson(reader: JsonReader): AgencyRankPeriodDto? {
        reader.beginObject()
        var id: Int? = null
        var targetSystem: String? = null
        var periodKey: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var status: String? = null
        // Each bit of a parameter with a default is cleared once its field has been read.
        var mask = 0xFFFFFFFF.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a non-null property fails here, which is separate from
                // the missingProperty error thrown later when the key is absent.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> targetSystem =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("targetSystem", "target_system", reader)
                2 -> {
                    periodKey =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("periodKey", "period_key", reader)
                    // Clears bit 2 (0x4), which is periodKey's index among the constructor
                    // parameters.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // An explicit null still clears the bit, so null is passed rather than the
                    // default.
                    startDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields do
                    // not cause errors.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted fields were present, so the primary constructor can be used directly.
        if (mask == 0xFFFFFFC3.toInt()) {
            // Clearing bits 2 through 5 (0x4+0x8+0x10+0x20=0x3C) from 0xFFFFFFFF gives 0xFFFFFFC3.
            // periodKey!! cannot fail here, because bit 2 is cleared only after a non-null read.
            return AgencyRankPeriodDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                targetSystem =
                    targetSystem ?: throw Util.missingProperty("targetSystem", "target_system", reader),
                periodKey = periodKey!!,
                startDate = startDate,
                endDate = endDate,
                status = status,
            )
        }
        // The parameter types follow Kotlin's synthetic default constructor: the six properties
        // (id as primitive int), then the int mask and the marker type.
        val ctor =
            constructorRef
                ?: AgencyRankPeriodDto::class.java
                    .getDeclaredConstructor(
                        Int::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
        // A set bit makes that parameter take its default. If only period_key is absent, the mask
        // is 0xFFFFFFC3|0x4 = 0xFFFFFFC7 and periodKey becomes the empty string. The trailing null
        // fills the marker slot.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            targetSystem ?: throw Util.missingProperty("targetSystem", "target_system", reader),
            periodKey,
            startDate,
            endDate,
            status,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: AgencyRankPeriodDto?) {
        // Null values are rejected here; wrapping the adapter with nullSafe handles them instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, the nullable ones included; whether a null value is actually
        // emitted is left to the writer's settings.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("target_system")
        stringAdapter.toJson(writer, value.targetSystem)
        writer.name("period_key")
        stringAdapter.toJson(writer, value.periodKey)
        writer.name("start_date")
        nullableStringAdapter.toJson(writer, value.startDate)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value.endDate)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AgencyRankPeriodDto)"
}
