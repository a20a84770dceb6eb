/*
 * Converts BrokerStatusDto to and from a JSON object whose snake_case keys map to its 14
 * properties. fromJson matches keys in any order through the options table and hands each value to
 * a delegate adapter that Moshi supplies once, at construction. It records in mask0 which
 * properties arrived, then builds the object through either the primary constructor or a cached
 * reflective one. toJson writes all 14 keys back in a fixed order. Nested values such as
 * top_members use whatever adapter Moshi resolves for their type, so list elements go through the
 * BrokerTopMemberDto adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerStatusDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BrokerStatusDto>() {
    /**
     * Positions in this list are what selectName returns. The when branches 0..13 and the mask
     * bits 0x1..0x2000 in fromJson must stay aligned with it if a key is added, removed or
     * reordered.
     */
    private val options =
        JsonReader.Options.of(
            "broker_id",
            "broker_code",
            "commission_percent",
            "agency",
            "target_system",
            "current_period",
            "next_period",
            "members_count",
            "current_period_totals",
            "top_members",
            "achieved_count",
            "owner_user_id",
            "owner_nick_name",
            "last_period",
        )
    /**
     * Shared by broker_id, commission_percent and members_count. A JSON null for any of them ends
     * in an exception and never becomes a value. The name argument only labels errors.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "brokerId")
    /**
     * One instance serves broker_code, target_system and owner_nick_name, all of them nullable
     * strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "brokerCode")
    private val nullableBrokerAgencyBriefDtoAdapter: JsonAdapter<BrokerAgencyBriefDto?> =
        moshi.adapter(BrokerAgencyBriefDto::class.java, emptySet(), "agency")
    private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
        moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "currentPeriod")
    private val nullableBrokerPeriodTotalsDtoAdapter: JsonAdapter<BrokerPeriodTotalsDto?> =
        moshi.adapter(BrokerPeriodTotalsDto::class.java, emptySet(), "currentPeriodTotals")
    /**
     * Built for the parameterized List<BrokerTopMemberDto> type, with the element adapter taken
     * from Moshi's registry. Unlike the other object fields, top_members is rejected when its
     * value is null.
     */
    private val listOfBrokerTopMemberDtoAdapter: JsonAdapter<List<BrokerTopMemberDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, BrokerTopMemberDto::class.java),
            emptySet(),
            "topMembers",
        )
    /**
     * Boxed Int adapter for achieved_count and owner_user_id, which accept JSON null, unlike the
     * keys read with intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "achievedCount")
    private val nullableDordeMexBrokerPaidPeriodDtoAdapter: JsonAdapter<DordeMexBrokerPaidPeriodDto?> =
        moshi.adapter(DordeMexBrokerPaidPeriodDto::class.java, emptySet(), "lastPeriod")

    @Volatile
    private var constructorRef: Constructor<BrokerStatusDto>? = null

    /**
     * Reads one JSON object. An unknown key is skipped, and a repeated key overwrites the earlier
     * value. A null for a required key throws the JsonDataException built by Util.unexpectedNull,
     * which names both the property and the JSON key. An absent key keeps its local placeholder,
     * and its mask bit stays set.
     */
    override fun fromJson(reader: JsonReader): BrokerStatusDto {
        reader.beginObject()
        // Each bit is cleared once its property has been read.
        var mask0 = -1
        // The placeholder 0 only keeps newInstance from passing null into a primitive int
        // parameter. When broker_id is absent, the defaults constructor ignores this value.
        var brokerId: Int? = 0
        var brokerCode: String? = null
        var commissionPercent: Int? = 0
        var agency: BrokerAgencyBriefDto? = null
        var targetSystem: String? = null
        var currentPeriod: DordeMexPeriodDto? = null
        var nextPeriod: DordeMexPeriodDto? = null
        var membersCount: Int? = 0
        var currentPeriodTotals: BrokerPeriodTotalsDto? = null
        var topMembers: List<BrokerTopMemberDto>? = null
        var achievedCount: Int? = null
        var ownerUserId: Int? = null
        var ownerNickName: String? = null
        var lastPeriod: DordeMexBrokerPaidPeriodDto? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // broker_id
                    brokerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerId", "broker_id", reader)
                    // Clearing bit 0 marks brokerId as supplied. For example, if only broker_id is
                    // read, mask0 goes from -1 to 0xfffffffe.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    brokerCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // commission_percent
                    commissionPercent =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "commissionPercent",
                            "commission_percent",
                            reader,
                        )
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    agency = nullableBrokerAgencyBriefDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    targetSystem = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    currentPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    nextPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    // members_count
                    membersCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount", "members_count", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    currentPeriodTotals = nullableBrokerPeriodTotalsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    // top_members
                    topMembers =
                        listOfBrokerTopMemberDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("topMembers", "top_members", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    achievedCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    ownerUserId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    ownerNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    lastPeriod = nullableDordeMexBrokerPaidPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so it must be skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject()
        // All 14 properties were present: use the primary constructor directly.
        if (mask0 == 0xffffc000.toInt()) {
            // The casts cannot fail here: a fully cleared mask means every Int slot was assigned a
            // non-null value.
            return BrokerStatusDto(
                brokerId as Int,
                brokerCode,
                commissionPercent as Int,
                agency,
                targetSystem,
                currentPeriod,
                nextPeriod,
                membersCount as Int,
                currentPeriodTotals,
                topMembers as List<BrokerTopMemberDto>,
                achievedCount,
                ownerUserId,
                ownerNickName,
                lastPeriod,
            )
        }
        // Otherwise let the synthetic defaults constructor fill in the missing properties.
        val localConstructor: Constructor<BrokerStatusDto> =
            this.constructorRef ?: BrokerStatusDto::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    BrokerAgencyBriefDto::class.java,
                    String::class.java,
                    DordeMexPeriodDto::class.java,
                    DordeMexPeriodDto::class.java,
                    Int::class.javaPrimitiveType,
                    BrokerPeriodTotalsDto::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    DordeMexBrokerPaidPeriodDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Worked case: input lacking only broker_code leaves bit 0x2 set, so mask0 is 0xffffc002.
        // The constructor then uses BrokerStatusDto's declared default for brokerCode and takes
        // the other 13 arguments as passed. The trailing null fills the marker parameter. The
        // parameter types in the lookup above must match the class's declaration exactly, or
        // getDeclaredConstructor throws NoSuchMethodException.
        return localConstructor.newInstance(
            brokerId,
            brokerCode,
            commissionPercent,
            agency,
            targetSystem,
            currentPeriod,
            nextPeriod,
            membersCount,
            currentPeriodTotals,
            topMembers,
            achievedCount,
            ownerUserId,
            ownerNickName,
            lastPeriod,
            mask0,
            null,
        )
    }

    /**
     * Writes every key, nullable or not, in the same order as options. A null property goes
     * through its nullable delegate, so whether its key appears in the output follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: BrokerStatusDto?,
    ) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("broker_id")
        intAdapter.toJson(writer, value_.brokerId)
        writer.name("broker_code")
        nullableStringAdapter.toJson(writer, value_.brokerCode)
        writer.name("commission_percent")
        intAdapter.toJson(writer, value_.commissionPercent)
        writer.name("agency")
        nullableBrokerAgencyBriefDtoAdapter.toJson(writer, value_.agency)
        writer.name("target_system")
        nullableStringAdapter.toJson(writer, value_.targetSystem)
        writer.name("current_period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.currentPeriod)
        writer.name("next_period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.nextPeriod)
        writer.name("members_count")
        intAdapter.toJson(writer, value_.membersCount)
        writer.name("current_period_totals")
        nullableBrokerPeriodTotalsDtoAdapter.toJson(writer, value_.currentPeriodTotals)
        writer.name("top_members")
        // Each element is written by the BrokerTopMemberDto adapter that Moshi resolved for the
        // list.
        listOfBrokerTopMemberDtoAdapter.toJson(writer, value_.topMembers)
        writer.name("achieved_count")
        nullableIntAdapter.toJson(writer, value_.achievedCount)
        writer.name("owner_user_id")
        nullableIntAdapter.toJson(writer, value_.ownerUserId)
        writer.name("owner_nick_name")
        nullableStringAdapter.toJson(writer, value_.ownerNickName)
        writer.name("last_period")
        nullableDordeMexBrokerPaidPeriodDtoAdapter.toJson(writer, value_.lastPeriod)
        writer.endObject()
    }

    /**
     * Identifies the target type when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(BrokerStatusDto)"
}
