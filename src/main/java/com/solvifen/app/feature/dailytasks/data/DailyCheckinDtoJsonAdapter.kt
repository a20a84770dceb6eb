/*
 * Converts between JSON objects and DailyCheckinDto using Moshi. Each snake_case key is matched by
 * its position in options. Its value is read through one of four delegate adapters, built once
 * from the Moshi instance, and a bit mask records which keys appeared. fromJson calls the plain
 * constructor when all nine keys were seen. Otherwise it calls a default-argument constructor,
 * found by reflection and cached in constructorRef. toJson writes every property back under the
 * same keys.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyCheckinDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyCheckinDto>() {
    /**
     * The key order fixes the index that selectName returns: index 0 maps to bit 1 of mask0, up to
     * index 8 as bit 256. Reordering the keys means reordering the when branches and their bits to
     * match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "cycle_no",
            "claimed_days",
            "current_day",
            "next_day",
            "claimed_today",
            "can_claim",
            "month_complete",
            "next_cycle_at",
            "days",
        )

    /**
     * One Int delegate serves all four integer keys, and the same holds for the Boolean delegate
     * below. The key name passed here is only used in Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "cycle_no")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "claimed_today")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "next_cycle_at")

    private val daysAdapter: JsonAdapter<List<DailyCheckinDayDto>> =
        moshi.adapter<List<DailyCheckinDayDto>>(
            Types.newParameterizedType(
                List::class.java,
                DailyCheckinDayDto::class.java,
            ),
            emptySet(),
            "days",
        )

    /**
     * Holds the reflective constructor after its first lookup. It is volatile so that a lookup
     * made on one thread is seen by others. Concurrent first calls may each do the lookup, and
     * whichever result is stored last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<DailyCheckinDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"DailyCheckinDto"})"

    override fun fromJson(reader: JsonReader): DailyCheckinDto {
        // These start values are placeholders. For keys that are never read, they reach only the
        // reflective constructor, whose mask makes it use its own defaults instead.
        var cycleNo: Int? = 0
        var claimedDays: Int? = 0
        var currentDay: Int? = 0
        var nextDay: Int? = 0
        var claimedToday: Boolean? = false
        var canClaim: Boolean? = false
        var monthComplete: Boolean? = false
        var nextCycleAt: Long? = 0L
        var days: List<DailyCheckinDayDto>? = null
        // All bits start set, and each key that is read clears its bit. A bit still set among the
        // low nine marks a missing key.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws here instead of being stored, because the property type
                    // has no null. A repeated key overwrites the earlier value, and its bit is
                    // already cleared.
                    cycleNo =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("cycle_no", "cycle_no", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    claimedDays =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("claimed_days", "claimed_days", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    currentDay =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("current_day", "current_day", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    nextDay =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("next_day", "next_day", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    claimedToday =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("claimed_today", "claimed_today", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    canClaim =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("can_claim", "can_claim", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    monthComplete =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("month_complete", "month_complete", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    nextCycleAt =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("next_cycle_at", "next_cycle_at", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    days =
                        daysAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("days", "days", reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE00 is -1 with the low nine bits cleared, so this branch is taken only when every
        // key was present.
        if (mask0 == 0xFFFFFE00.toInt()) {
            return DailyCheckinDto(
                cycle_no = cycleNo!!,
                claimed_days = claimedDays!!,
                current_day = currentDay!!,
                next_day = nextDay!!,
                claimed_today = claimedToday!!,
                can_claim = canClaim!!,
                month_complete = monthComplete!!,
                next_cycle_at = nextCycleAt!!,
                days = days!!,
            )
        } else {
            // Example: a body with only cycle_no and days leaves mask0 at 0xFFFFFEFE. Bits 2
            // through 128 stay set, so the constructor applies its defaults for those seven
            // properties rather than the placeholders passed in.
            val localConstructor: Constructor<DailyCheckinDto> =
                this.constructorRef ?:
                    DailyCheckinDto::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The last two arguments are the mask and a null for the marker parameter, which tells
            // this constructor apart from the plain one.
            return localConstructor.newInstance(
                cycleNo,
                claimedDays,
                currentDay,
                nextDay,
                claimedToday,
                canClaim,
                monthComplete,
                nextCycleAt,
                days,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DailyCheckinDto?,
    ) {
        // Null has to be handled by a nullSafe wrapper around this adapter; this method only
        // writes objects.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is always written, in this fixed key order.
        writer.beginObject()
        writer.name("cycle_no")
        intAdapter.toJson(writer, value_.cycle_no)
        writer.name("claimed_days")
        intAdapter.toJson(writer, value_.claimed_days)
        writer.name("current_day")
        intAdapter.toJson(writer, value_.current_day)
        writer.name("next_day")
        intAdapter.toJson(writer, value_.next_day)
        writer.name("claimed_today")
        booleanAdapter.toJson(writer, value_.claimed_today)
        writer.name("can_claim")
        booleanAdapter.toJson(writer, value_.can_claim)
        writer.name("month_complete")
        booleanAdapter.toJson(writer, value_.month_complete)
        writer.name("next_cycle_at")
        longAdapter.toJson(writer, value_.next_cycle_at)
        writer.name("days")
        daysAdapter.toJson(writer, value_.days)
        writer.endObject()
    }
}
