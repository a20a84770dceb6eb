package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts in both directions between a JSON object with snake_case keys and
 * DordeMexMemberArchiveDetailDto. Every delegate adapter is resolved from the supplied Moshi once,
 * in the constructor, and reused for each read and write.
 */
public class DordeMexMemberArchiveDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexMemberArchiveDetailDto>() {
    /**
     * selectName returns the position of a matched key in this list, and fromJson uses that
     * position both as its when branch and as the bit it clears in mask0. Reordering, inserting or
     * removing a name here means changing the branches and the final mask check together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("agency_id", "user_id",
        "target_system", "period", "settled", "achieved", "achieved_title", "required_ticket",
        "required_hours", "required_days", "earned_ticket", "total_hours", "days_met",
        "user_reward_base_fud_cents", "user_reward_paid_fud_cents", "penalty_applied",
        "penalty_percent", "penalty_deduction_fud_cents", "agency_reward_fud_cents", "daily",
        "special_id_code", "broker_id", "broker_name", "broker_percent", "broker_share_fud_cents",
        "owner_share_fud_cents")

    /**
     * A single Int adapter serves every Int property, not only agencyId; the string argument is
     * only the field name Moshi reports if the lookup fails. fromJson still checks each result it
     * returns for null and fails if it finds one.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "agencyId")

    /**
     * Shared by targetSystem, achievedTitle, specialIdCode and brokerName. fromJson takes its
     * results without a null check, so a JSON null for any of these four keys is kept as Kotlin
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "targetSystem")

    /**
     * Like the nullable String adapter, its result for period is stored without a null check.
     */
    private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
        moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "period")

    /**
     * Shared by settled, achieved and penaltyApplied, each of which is null-checked after reading.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "settled")

    /**
     * Used for the two ticket counts and for every property ending in FudCents.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "requiredTicket")

    /**
     * Only totalHours goes through this adapter.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "totalHours")

    /**
     * The list adapter is built from a parameterized type so that each element is decoded as
     * DordeMexLiveDailyDto rather than as a raw map.
     */
    private val listOfDordeMexLiveDailyDtoAdapter: JsonAdapter<List<DordeMexLiveDailyDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DordeMexLiveDailyDto::class.java),
        emptySet(), "daily")

    @Volatile
    private var constructorRef: Constructor<DordeMexMemberArchiveDetailDto>? = null

    /**
     * The 52 is only an initial capacity for the builder; the resulting text does not depend on
     * it.
     */
    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("DordeMexMemberArchiveDetailDto").append(')') }

    /**
     * Reads one object key by key into locals and records in mask0 which keys were seen. When
     * every key appeared, it builds the DTO with a direct constructor call; otherwise it builds it
     * reflectively and passes the mask. It throws as soon as a non-null property receives null.
     */
    override fun fromJson(reader: JsonReader): DordeMexMemberArchiveDetailDto {
        // Locals are nullable so each adapter result can be tested. The starting zeros, falses and
        // nulls only fill argument slots for keys that never appear.
        var agencyId: Int? = 0
        var userId: Int? = 0
        var targetSystem: String? = null
        var period: DordeMexPeriodDto? = null
        var settled: Boolean? = false
        var achieved: Boolean? = false
        var achievedTitle: String? = null
        var requiredTicket: Long? = 0L
        var requiredHours: Int? = 0
        var requiredDays: Int? = 0
        var earnedTicket: Long? = 0L
        var totalHours: Double? = 0.0
        var daysMet: Int? = 0
        var userRewardBaseFudCents: Long? = 0L
        var userRewardPaidFudCents: Long? = 0L
        var penaltyApplied: Boolean? = false
        var penaltyPercent: Int? = 0
        var penaltyDeductionFudCents: Long? = 0L
        var agencyRewardFudCents: Long? = 0L
        var daily: List<DordeMexLiveDailyDto>? = null
        var specialIdCode: String? = null
        var brokerId: Int? = 0
        var brokerName: String? = null
        var brokerPercent: Int? = 0
        var brokerShareFudCents: Long? = 0L
        var ownerShareFudCents: Long? = 0L
        reader.beginObject()
        // Starts with all 32 bits set. Bit n means the key at options index n has not been read
        // yet, and bits 26 to 31 are never touched.
        var mask0 = -1
        // A key that appears twice is read twice, and the later value replaces the earlier one;
        // its bit is already clear, so the mask does not change.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a key not in options. Both the name and its whole
                    // value, nested objects or arrays included, are consumed so the reader stays
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    agencyId = intAdapter.fromJson(reader)
                    if (agencyId == null) {
                        // A null from the adapter stops parsing with an exception naming both the
                        // Kotlin property and the JSON key. So an explicit null for a non-null
                        // property is rejected instead of falling back to anything.
                        throw Util.unexpectedNull("agencyId", "agency_id", reader)
                    }

                    // 0xfffffffe has only bit 0 clear, so ANDing turns the initial -1 into
                    // 0xfffffffe and marks agency_id as present. Each later branch clears the bit
                    // matching its own index in options.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    userId = intAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "user_id", reader)
                    }

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // There is no null check here. A JSON null is stored as null and still clears
                    // bit 2, so an explicit null and a missing key lead to different construction
                    // paths.
                    targetSystem = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    period = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    settled = booleanAdapter.fromJson(reader)
                    if (settled == null) {
                        throw Util.unexpectedNull("settled", "settled", reader)
                    }

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    achieved = booleanAdapter.fromJson(reader)
                    if (achieved == null) {
                        throw Util.unexpectedNull("achieved", "achieved", reader)
                    }

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    achievedTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    requiredTicket = longAdapter.fromJson(reader)
                    if (requiredTicket == null) {
                        throw Util.unexpectedNull("requiredTicket", "required_ticket", reader)
                    }

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    requiredHours = intAdapter.fromJson(reader)
                    if (requiredHours == null) {
                        throw Util.unexpectedNull("requiredHours", "required_hours", reader)
                    }

                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    requiredDays = intAdapter.fromJson(reader)
                    if (requiredDays == null) {
                        throw Util.unexpectedNull("requiredDays", "required_days", reader)
                    }

                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    earnedTicket = longAdapter.fromJson(reader)
                    if (earnedTicket == null) {
                        throw Util.unexpectedNull("earnedTicket", "earned_ticket", reader)
                    }

                    // Index 10 is bit 10, the value 0x400 (1024). Clearing it from -1 leaves
                    // 0xfffffbff, so earned_ticket counts as seen.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    totalHours = doubleAdapter.fromJson(reader)
                    if (totalHours == null) {
                        throw Util.unexpectedNull("totalHours", "total_hours", reader)
                    }

                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    daysMet = intAdapter.fromJson(reader)
                    if (daysMet == null) {
                        throw Util.unexpectedNull("daysMet", "days_met", reader)
                    }

                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    userRewardBaseFudCents = longAdapter.fromJson(reader)
                    if (userRewardBaseFudCents == null) {
                        throw Util.unexpectedNull("userRewardBaseFudCents",
                            "user_reward_base_fud_cents", reader)
                    }

                    // Bit 13 is 0x2000, so this constant is -1 with only that bit clear; the next
                    // key, user_reward_paid_fud_cents, uses bit 14.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    userRewardPaidFudCents = longAdapter.fromJson(reader)
                    if (userRewardPaidFudCents == null) {
                        throw Util.unexpectedNull("userRewardPaidFudCents",
                            "user_reward_paid_fud_cents", reader)
                    }

                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    penaltyApplied = booleanAdapter.fromJson(reader)
                    if (penaltyApplied == null) {
                        throw Util.unexpectedNull("penaltyApplied", "penalty_applied", reader)
                    }

                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    penaltyPercent = intAdapter.fromJson(reader)
                    if (penaltyPercent == null) {
                        throw Util.unexpectedNull("penaltyPercent", "penalty_percent", reader)
                    }

                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    penaltyDeductionFudCents = longAdapter.fromJson(reader)
                    if (penaltyDeductionFudCents == null) {
                        throw Util.unexpectedNull("penaltyDeductionFudCents",
                            "penalty_deduction_fud_cents", reader)
                    }

                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    agencyRewardFudCents = longAdapter.fromJson(reader)
                    if (agencyRewardFudCents == null) {
                        throw Util.unexpectedNull("agencyRewardFudCents",
                            "agency_reward_fud_cents", reader)
                    }

                    // Index 18 clears 0x40000 (262144) for agency_reward_fud_cents.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    // The list adapter decodes each element as DordeMexLiveDailyDto. An empty JSON
                    // array yields an empty list, which passes the null check that follows.
                    daily = listOfDordeMexLiveDailyDtoAdapter.fromJson(reader)
                    if (daily == null) {
                        throw Util.unexpectedNull("daily", "daily", reader)
                    }

                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    brokerId = intAdapter.fromJson(reader)
                    if (brokerId == null) {
                        throw Util.unexpectedNull("brokerId", "broker_id", reader)
                    }

                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    brokerName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    brokerPercent = intAdapter.fromJson(reader)
                    if (brokerPercent == null) {
                        throw Util.unexpectedNull("brokerPercent", "broker_percent", reader)
                    }

                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    brokerShareFudCents = longAdapter.fromJson(reader)
                    if (brokerShareFudCents == null) {
                        throw Util.unexpectedNull("brokerShareFudCents",
                            "broker_share_fud_cents", reader)
                    }

                    // Index 24 clears 0x1000000. Together with bit 25 in the next branch, these
                    // are the last two of the 26 bits checked after the loop.
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    ownerShareFudCents = longAdapter.fromJson(reader)
                    if (ownerShareFudCents == null) {
                        throw Util.unexpectedNull("ownerShareFudCents",
                            "owner_share_fud_cents", reader)
                    }

                    // owner_share_fud_cents is index 25, the last key, so once all 26 keys have
                    // been read, bits 0 through 25 are clear.
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
            }
        }
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject()
        // Because bits 26 to 31 never change, equality holds only when all 26 low bits were
        // cleared, that is, when every key in options appeared. For example, if only period is
        // missing, bit 3 stays set, mask0 is 0xfc000008, and control goes to the reflective
        // branch. On the direct path each !! cannot fail, because every non-null local was either
        // assigned or already rejected.
        if (mask0 == 0xfc000000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return DordeMexMemberArchiveDetailDto(
                agencyId = agencyId!!,
                userId = userId!!,
                targetSystem = targetSystem,
                period = period,
                settled = settled!!,
                achieved = achieved!!,
                achievedTitle = achievedTitle,
                requiredTicket = requiredTicket!!,
                requiredHours = requiredHours!!,
                requiredDays = requiredDays!!,
                earnedTicket = earnedTicket!!,
                totalHours = totalHours!!,
                daysMet = daysMet!!,
                userRewardBaseFudCents = userRewardBaseFudCents!!,
                userRewardPaidFudCents = userRewardPaidFudCents!!,
                penaltyApplied = penaltyApplied!!,
                penaltyPercent = penaltyPercent!!,
                penaltyDeductionFudCents = penaltyDeductionFudCents!!,
                agencyRewardFudCents = agencyRewardFudCents!!,
                daily = daily!!,
                specialIdCode = specialIdCode,
                brokerId = brokerId!!,
                brokerName = brokerName,
                brokerPercent = brokerPercent!!,
                brokerShareFudCents = brokerShareFudCents!!,
                ownerShareFudCents = ownerShareFudCents!!
            )
        } else {
            // Looks up the constructor whose parameters are the 26 property types, then an Int for
            // the mask, then the marker class. Primitive properties use javaPrimitiveType so the
            // signature matches the JVM parameter types; a mismatch would make
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<DordeMexMemberArchiveDetailDto> =
                this.constructorRef ?:
                    DordeMexMemberArchiveDetailDto::class.java.getDeclaredConstructor(Int::class.java,
                        Int::class.java, String::class.java, DordeMexPeriodDto::class.java,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        String::class.java, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, List::class.java, String::class.java,
                        Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes the locals, then mask0, then null for the marker slot. Under Kotlin's
            // convention for such constructors, a set bit for a parameter that declares a default
            // makes that parameter take its default instead of the placeholder passed here.
            return localConstructor.newInstance(
                agencyId,
                userId,
                targetSystem,
                period,
                settled,
                achieved,
                achievedTitle,
                requiredTicket,
                requiredHours,
                requiredDays,
                earnedTicket,
                totalHours,
                daysMet,
                userRewardBaseFudCents,
                userRewardPaidFudCents,
                penaltyApplied,
                penaltyPercent,
                penaltyDeductionFudCents,
                agencyRewardFudCents,
                daily,
                specialIdCode,
                brokerId,
                brokerName,
                brokerPercent,
                brokerShareFudCents,
                ownerShareFudCents,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the DTO as one JSON object and refuses a null DTO outright; the exception message
     * points to nullSafe() as the way to allow null.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexMemberArchiveDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 26 keys are written, in the same order as options, whatever their values. No key is
        // left out for being zero, false or empty.
        writer.beginObject()
        writer.name("agency_id")
        intAdapter.toJson(writer, value_.agencyId)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("target_system")
        // A null targetSystem is written through the nullable adapter as JSON null, and whether
        // the writer keeps or drops the name depends on its serializeNulls setting. The same holds
        // for period, achievedTitle, specialIdCode and brokerName.
        nullableStringAdapter.toJson(writer, value_.targetSystem)
        writer.name("period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.period)
        writer.name("settled")
        booleanAdapter.toJson(writer, value_.settled)
        writer.name("achieved")
        booleanAdapter.toJson(writer, value_.achieved)
        writer.name("achieved_title")
        nullableStringAdapter.toJson(writer, value_.achievedTitle)
        writer.name("required_ticket")
        longAdapter.toJson(writer, value_.requiredTicket)
        writer.name("required_hours")
        intAdapter.toJson(writer, value_.requiredHours)
        writer.name("required_days")
        intAdapter.toJson(writer, value_.requiredDays)
        writer.name("earned_ticket")
        longAdapter.toJson(writer, value_.earnedTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value_.totalHours)
        writer.name("days_met")
        intAdapter.toJson(writer, value_.daysMet)
        writer.name("user_reward_base_fud_cents")
        longAdapter.toJson(writer, value_.userRewardBaseFudCents)
        writer.name("user_reward_paid_fud_cents")
        longAdapter.toJson(writer, value_.userRewardPaidFudCents)
        writer.name("penalty_applied")
        booleanAdapter.toJson(writer, value_.penaltyApplied)
        writer.name("penalty_percent")
        intAdapter.toJson(writer, value_.penaltyPercent)
        writer.name("penalty_deduction_fud_cents")
        longAdapter.toJson(writer, value_.penaltyDeductionFudCents)
        writer.name("agency_reward_fud_cents")
        longAdapter.toJson(writer, value_.agencyRewardFudCents)
        writer.name("daily")
        // The list adapter writes daily as a JSON array, one DordeMexLiveDailyDto element at a
        // time.
        listOfDordeMexLiveDailyDtoAdapter.toJson(writer, value_.daily)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("broker_id")
        intAdapter.toJson(writer, value_.brokerId)
        writer.name("broker_name")
        nullableStringAdapter.toJson(writer, value_.brokerName)
        writer.name("broker_percent")
        intAdapter.toJson(writer, value_.brokerPercent)
        writer.name("broker_share_fud_cents")
        longAdapter.toJson(writer, value_.brokerShareFudCents)
        writer.name("owner_share_fud_cents")
        longAdapter.toJson(writer, value_.ownerShareFudCents)
        // Closes the object opened by beginObject; returning without it would leave the writer
        // inside an unfinished object.
        writer.endObject()
    }
}
