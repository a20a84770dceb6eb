/*
 * Converts DordeMexOwnerPaidPeriodDto to and from a JSON object with five keys. fromJson matches
 * each key against a fixed option list and clears a bit in a mask for each field it reads. When
 * all five keys were read, it calls the plain constructor; otherwise it calls the cached Kotlin
 * defaults constructor with that mask so the missing fields get their declared defaults. toJson
 * writes every key in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexOwnerPaidPeriodDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexOwnerPaidPeriodDto>() {
    /**
     * These indexes drive fromJson's when branches, from 0 for period_id through 4 for paid_at, so
     * the order here must match those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "period_id",
            "period_key",
            "end_date",
            "owner_paid_fud_cents",
            "paid_at",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "periodId",
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "periodKey",
        )
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "ownerPaidFudCents",
        )
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "paidAt",
        )

    /**
     * This is looked up lazily and shared by all fromJson calls. A concurrent first use only
     * repeats the same reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexOwnerPaidPeriodDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexOwnerPaidPeriodDto)"

    override fun fromJson(reader: JsonReader): DordeMexOwnerPaidPeriodDto {
        var periodId: Int? = 0
        var ownerPaidFudCents: Long? = 0L
        // The bits 1, 2, 4, 8 and 0x10 belong to periodId, periodKey, endDate, ownerPaidFudCents
        // and paidAt, and a bit still set means that key never appeared.
        var mask: Int = -1
        var periodKey: String? = null
        var endDate: String? = null
        var paidAt: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A non-null Int field, so a JSON null throws with both the property name and
                    // the JSON name.
                    periodId =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("periodId", "period_id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A nullable field accepts a JSON null and still clears its bit, so an
                    // explicit null and an absent key both end as null here.
                    periodKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // JSON null is rejected for this primitive long, in the same way as for
                    // period_id.
                    ownerPaidFudCents =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "ownerPaidFudCents",
                                "owner_paid_fud_cents",
                                reader,
                            )
                    mask = mask and 8.inv()
                }
                4 -> {
                    paidAt = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()

        // -32 is -1 with its low five bits cleared, meaning every key was read and no defaults are
        // needed.
        if (mask == -32) {
            return DordeMexOwnerPaidPeriodDto(
                periodId = periodId!!,
                periodKey = periodKey,
                endDate = endDate,
                ownerPaidFudCents = ownerPaidFudCents!!,
                paidAt = paidAt,
            )
        }

        @Suppress("UNCHECKED_CAST")
        val ctor =
            constructorRef
                ?: DordeMexOwnerPaidPeriodDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }

        // For example, if only paid_at is missing, the mask is -32 | 0x10 = -16, so paidAt takes
        // its default null. If period_id were missing, it would take 0.
        return ctor.newInstance(
            periodId,
            periodKey,
            endDate,
            ownerPaidFudCents,
            paidAt,
            mask,
            null,
        )
    }

    /**
     * Passing null throws. Otherwise all five names are written whatever their values, and the
     * nullable fields go through adapters that accept null.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: DordeMexOwnerPaidPeriodDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("period_id")
        intAdapter.toJson(writer, value_.periodId)
        writer.name("period_key")
        nullableStringAdapter.toJson(writer, value_.periodKey)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("owner_paid_fud_cents")
        longAdapter.toJson(writer, value_.ownerPaidFudCents)
        writer.name("paid_at")
        nullableLongAdapter.toJson(writer, value_.paidAt)
        writer.endObject()
    }
}
