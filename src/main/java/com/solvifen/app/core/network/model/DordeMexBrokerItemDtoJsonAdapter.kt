/*
 * Converts broker item JSON objects to DordeMexBrokerItemDto and back with Moshi. fromJson matches
 * each key against options by index, reads the value with the adapter for its type, and clears
 * that index's bit in a mask. When the object ends, the mask decides between the DTO's plain
 * constructor and its defaults constructor, which is looked up by reflection on first need and
 * cached in constructorRef. toJson writes all thirteen fields under their snake_case keys in the
 * same order as options. The type adapters are built once from the Moshi passed in and reused for
 * every read and write.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for DordeMexBrokerItemDto; JSON keys are snake_case and map one-to-one onto the
 * DTO fields in the order listed in options.
 */
class DordeMexBrokerItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexBrokerItemDto>() {
    /**
     * The position of each name here is the value selectName returns, and index i owns bit 1 shl i
     * of the mask in fromJson, so reordering or inserting a name means the when branches and the
     * masks must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "user_nick_name",
            "user_avatar", "special_id_code", "broker_code", "commission_percent", "status",
            "members_count", "period_gold", "last_period_broker_paid_fud_cents", "last_login_at",
            "created_at")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "userNickName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "periodGold")

    /**
     * The boxed Long type lets the two timestamps read JSON null as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastLoginAt")

    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerItemDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexBrokerItemDto {
        // Primitive fields start at 0 so the defaults constructor never receives null for them
        var id: Int? = 0
        var userId: Int? = 0
        var userNickName: String? = null
        var userAvatar: String? = null
        var specialIdCode: String? = null
        var brokerCode: String? = null
        var commissionPercent: Int? = 0
        var status: String? = null
        var membersCount: Int? = 0
        var periodGold: Long? = 0L
        var periodBrokerPaid: Long? = 0L
        var lastLoginAt: Long? = null
        var createdAt: Long? = null
        // All bits start set and each branch below clears its own, so any bit still set after the
        // loop marks an absent key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A null from the Int adapter becomes a JsonDataException that names both the
                // property and the JSON key.
                0 -> { id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader);
                    mask = mask and (1.inv()) }
                1 -> { userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader);
                    mask = mask and (2.inv()) }
                // Nullable fields clear their bit even on explicit null, so a JSON null replaces
                // the DTO's default instead of falling back to it.
                2 -> { userNickName = nullableStringAdapter.fromJson(reader); mask = mask and (4.inv()) }
                3 -> { userAvatar = nullableStringAdapter.fromJson(reader); mask = mask and (8.inv()) }
                4 -> { specialIdCode = nullableStringAdapter.fromJson(reader); mask = mask and (16.inv()) }
                5 -> { brokerCode = nullableStringAdapter.fromJson(reader); mask = mask and (32.inv()) }
                6 -> { commissionPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commissionPercent", "commission_percent", reader);
                    mask = mask and (64.inv()) }
                7 -> { status = nullableStringAdapter.fromJson(reader); mask = mask and (128.inv()) }
                8 -> { membersCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("membersCount", "members_count", reader);
                    mask = mask and (256.inv()) }
                9 -> { periodGold = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodGold", "period_gold", reader);
                    mask = mask and (512.inv()) }
                10 -> { periodBrokerPaid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastPeriodBrokerPaidFudCents", "last_period_broker_paid_fud_cents", reader);
                    mask = mask and (1024.inv()) }
                11 -> { lastLoginAt = nullableLongAdapter.fromJson(reader); mask = mask and (2048.inv()) }
                12 -> { createdAt = nullableLongAdapter.fromJson(reader); mask = mask and (4096.inv()) }
            }
        }
        reader.endObject()
        // -1 with its low 13 bits cleared is -8192, so this holds only when all 13 keys were
        // present; the !! cannot fail because the required fields were either seeded or assigned
        // non-null.
        if (mask == -8192) {
            return DordeMexBrokerItemDto(id!!, userId!!, userNickName, userAvatar, specialIdCode,
                    brokerCode, commissionPercent!!, status, membersCount!!, periodGold!!, periodBrokerPaid!!,
                    lastLoginAt, createdAt)
        }
        // Example: an object without created_at leaves bit 12 set, so mask is -8192 or 4096 =
        // -4096 and this path runs; the synthetic constructor takes the 13 fields, then the Int
        // mask and Kotlin's DefaultConstructorMarker.
        val ctor = this.constructorRef ?: DordeMexBrokerItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For each parameter whose bit is still set, the constructor uses the DTO's default and
        // ignores the seeded local value; the marker argument is always null.
        return ctor.newInstance(
            id, userId, userNickName, userAvatar, specialIdCode, brokerCode, commissionPercent,
            status, membersCount, periodGold, periodBrokerPaid, lastLoginAt, createdAt, mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexBrokerItemDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys go out in options order; for nullable fields, the writer's serializeNulls setting
        // decides whether a null value keeps its key.
        writer.name("id").also { intAdapter.toJson(writer, value_.id) }
        writer.name("user_id").also { intAdapter.toJson(writer, value_.userId) }
        writer.name("user_nick_name").also { nullableStringAdapter.toJson(writer, value_.userNickName) }
        writer.name("user_avatar").also { nullableStringAdapter.toJson(writer, value_.userAvatar) }
        writer.name("special_id_code").also { nullableStringAdapter.toJson(writer, value_.specialIdCode) }
        writer.name("broker_code").also { nullableStringAdapter.toJson(writer, value_.brokerCode) }
        writer.name("commission_percent").also { intAdapter.toJson(writer, value_.commissionPercent) }
        writer.name("status").also { nullableStringAdapter.toJson(writer, value_.status) }
        writer.name("members_count").also { intAdapter.toJson(writer, value_.membersCount) }
        writer.name("period_gold").also { longAdapter.toJson(writer, value_.periodGold) }
        writer.name("last_period_broker_paid_fud_cents").also { longAdapter.toJson(writer, value_.lastPeriodBrokerPaidFudCents) }
        writer.name("last_login_at").also { nullableLongAdapter.toJson(writer, value_.lastLoginAt) }
        writer.name("created_at").also { nullableLongAdapter.toJson(writer, value_.createdAt) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokerItemDto)"
}
