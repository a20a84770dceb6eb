/*
 * Converts the status JSON object to and from DordeMexStatusDto, with one child adapter per
 * property type taken from Moshi once at construction. fromJson stores each known key in a local
 * nullable and skips unknown keys. It then enforces the required fields and picks a constructor:
 * the primary one when every defaulted property was read, otherwise the synthetic defaults
 * constructor, found by reflection and cached in constructorRef. The mask0 bit mask links these
 * two steps by recording which defaulted keys arrived, and toJson writes all twelve keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexStatusDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DordeMexStatusDto>() {
    /**
     * selectName returns the position of the matched name in this list, and the when branches in
     * fromJson are keyed by those positions, so this order and those branches must change
     * together; an unlisted name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_owner", "agency",
        "target_system", "current_period", "next_period", "pending_requests_count",
        "active_members_count", "current_period_totals", "top_members", "broker",
        "brokers_count", "last_period_owner")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isOwner")

    private val nullableDordeMexAgencyDtoAdapter: JsonAdapter<DordeMexAgencyDto?> =
        moshi.adapter(DordeMexAgencyDto::class.java, emptySet(), "agency")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "targetSystem")

    /**
     * Shared by current_period and next_period, which have the same DTO type.
     */
    private val nullableDordeMexPeriodDtoAdapter: JsonAdapter<DordeMexPeriodDto?> =
        moshi.adapter(DordeMexPeriodDto::class.java, emptySet(), "currentPeriod")

    /**
     * Shared by pending_requests_count and active_members_count, both non-null Int properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pendingRequestsCount")

    private val nullableDordeMexPeriodTotalsDtoAdapter: JsonAdapter<DordeMexPeriodTotalsDto?> =
        moshi.adapter(DordeMexPeriodTotalsDto::class.java, emptySet(), "currentPeriodTotals")

    private val listOfDordeMexTopMemberRowDtoAdapter:
            JsonAdapter<List<DordeMexTopMemberRowDto>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, DordeMexTopMemberRowDto::class.java), emptySet(), "topMembers")

    private val nullableDordeMexBrokerSelfDtoAdapter: JsonAdapter<DordeMexBrokerSelfDto?> =
        moshi.adapter(DordeMexBrokerSelfDto::class.java, emptySet(), "broker")

    /**
     * Boxed Int type, so brokers_count can hold null, unlike the two counts read through
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "brokersCount")

    private val nullableDordeMexOwnerPaidPeriodDtoAdapter:
            JsonAdapter<DordeMexOwnerPaidPeriodDto?> = moshi.adapter(
            DordeMexOwnerPaidPeriodDto::class.java, emptySet(), "lastPeriodOwner")

    @Volatile
    private var constructorRef: Constructor<DordeMexStatusDto>? = null

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("DordeMexStatusDto").append(')') }

    /**
     * Reads one JSON object; a repeated key overwrites the earlier value, because each branch only
     * assigns its local.
     */
    override fun fromJson(reader: JsonReader): DordeMexStatusDto {
        var isOwner: Boolean? = null
        var agency: DordeMexAgencyDto? = null
        var targetSystem: String? = null
        var currentPeriod: DordeMexPeriodDto? = null
        var nextPeriod: DordeMexPeriodDto? = null
        var pendingRequestsCount: Int? = null
        var activeMembersCount: Int? = null
        var currentPeriodTotals: DordeMexPeriodTotalsDto? = null
        var topMembers: List<DordeMexTopMemberRowDto>? = null
        var broker: DordeMexBrokerSelfDto? = null
        var brokersCount: Int? = null
        var lastPeriodOwner: DordeMexOwnerPaidPeriodDto? = null
        // Starts with all 32 bits set, and reading a defaulted key clears the bit at that
        // parameter's constructor position: next_period bit 4, top_members bit 8, broker bit 9,
        // brokers_count bit 10, last_period_owner bit 11. A bit still set later tells the
        // synthetic constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isOwner = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isOwner",
                            "is_owner", reader)
                }
                1 -> {
                    agency = nullableDordeMexAgencyDtoAdapter.fromJson(reader)
                }
                2 -> {
                    targetSystem = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    currentPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                }
                4 -> {
                    nextPeriod = nullableDordeMexPeriodDtoAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default instead of falling back to it.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    pendingRequestsCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pendingRequestsCount",
                            "pending_requests_count", reader)
                }
                6 -> {
                    activeMembersCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("activeMembersCount", "active_members_count", reader)
                }
                7 -> {
                    currentPeriodTotals = nullableDordeMexPeriodTotalsDtoAdapter.fromJson(reader)
                }
                8 -> {
                    topMembers = listOfDordeMexTopMemberRowDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("topMembers", "top_members", reader)
                    // A JSON null was already rejected above, so bit 8 is cleared only after a
                    // non-null list has been stored.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    broker = nullableDordeMexBrokerSelfDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    brokersCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    lastPeriodOwner = nullableDordeMexOwnerPaidPeriodDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // All parameters with default values were present in the JSON
        if (mask0 == 0xfffff0ef.toInt()) {
            // isOwner and the two counts have no defaults, so their absence throws missingProperty
            // in either branch; topMembers!! cannot fail, because reaching this branch means bit 8
            // was cleared.
            return DordeMexStatusDto(
                isOwner = isOwner ?: throw Util.missingProperty("isOwner", "is_owner", reader),
                agency = agency,
                targetSystem = targetSystem,
                currentPeriod = currentPeriod,
                nextPeriod = nextPeriod,
                pendingRequestsCount = pendingRequestsCount ?: throw
                        Util.missingProperty("pendingRequestsCount", "pending_requests_count",
                        reader),
                activeMembersCount = activeMembersCount ?: throw
                        Util.missingProperty("activeMembersCount", "active_members_count", reader),
                currentPeriodTotals = currentPeriodTotals,
                topMembers = topMembers!!,
                broker = broker,
                brokersCount = brokersCount,
                lastPeriodOwner = lastPeriodOwner
            )
        } else {
            // The argument types mirror the primary constructor followed by an Int mask and a
            // DefaultConstructorMarker, the shape Kotlin gives the synthetic constructor of a
            // class with default arguments; any change to the DTO's parameters has to be repeated
            // here.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    DordeMexStatusDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, DordeMexAgencyDto::class.java,
                String::class.java, DordeMexPeriodDto::class.java, DordeMexPeriodDto::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                DordeMexPeriodTotalsDto::class.java, List::class.java,
                DordeMexBrokerSelfDto::class.java, Int::class.javaObjectType,
                DordeMexOwnerPaidPeriodDto::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Unread defaulted properties go in as null placeholders, and the set bits in mask0
            // make the constructor substitute their defaults; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                isOwner ?: throw Util.missingProperty("isOwner", "is_owner", reader),
                agency,
                targetSystem,
                currentPeriod,
                nextPeriod,
                pendingRequestsCount ?: throw Util.missingProperty("pendingRequestsCount",
                    "pending_requests_count", reader),
                activeMembersCount ?: throw Util.missingProperty("activeMembersCount",
                    "active_members_count", reader),
                currentPeriodTotals,
                topMembers,
                broker,
                brokersCount,
                lastPeriodOwner,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON key, in the same order as options; a null DTO is
     * refused, while null property values are handed to the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexStatusDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_owner")
        booleanAdapter.toJson(writer, value_.isOwner)
        writer.name("agency")
        nullableDordeMexAgencyDtoAdapter.toJson(writer, value_.agency)
        writer.name("target_system")
        nullableStringAdapter.toJson(writer, value_.targetSystem)
        writer.name("current_period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.currentPeriod)
        writer.name("next_period")
        nullableDordeMexPeriodDtoAdapter.toJson(writer, value_.nextPeriod)
        writer.name("pending_requests_count")
        intAdapter.toJson(writer, value_.pendingRequestsCount)
        writer.name("active_members_count")
        intAdapter.toJson(writer, value_.activeMembersCount)
        writer.name("current_period_totals")
        nullableDordeMexPeriodTotalsDtoAdapter.toJson(writer, value_.currentPeriodTotals)
        writer.name("top_members")
        listOfDordeMexTopMemberRowDtoAdapter.toJson(writer, value_.topMembers)
        writer.name("broker")
        nullableDordeMexBrokerSelfDtoAdapter.toJson(writer, value_.broker)
        writer.name("brokers_count")
        nullableIntAdapter.toJson(writer, value_.brokersCount)
        writer.name("last_period_owner")
        nullableDordeMexOwnerPaidPeriodDtoAdapter.toJson(writer, value_.lastPeriodOwner)
        writer.endObject()
    }
}
