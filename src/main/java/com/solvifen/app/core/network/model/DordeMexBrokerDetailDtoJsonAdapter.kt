/*
 * Reads and writes DordeMexBrokerDetailDto as a JSON object with snake_case keys through Moshi.
 * fromJson walks the object once, matches each key against options, decodes the value with one of
 * five delegate adapters and clears that field's bit in mask0. When all fifteen keys were seen it
 * calls the primary constructor; otherwise it calls the synthetic defaults constructor, cached in
 * constructorRef, so absent keys take the data class defaults. toJson writes every property under
 * its key in one fixed order. Apart from that cached constructor, the adapter keeps no state
 * between calls.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
class DordeMexBrokerDetailDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexBrokerDetailDto>() {
    /**
     * The position of each name here is the index selectName returns and also the bit of mask0 for
     * that field, so reordering names breaks the mask arithmetic below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "user_id",
            "user_nick_name",
            "user_avatar",
            "special_id_code",
            "broker_code",
            "commission_percent",
            "status",
            "members_count",
            "period_gold",
            "last_period_broker_paid_fud_cents",
            "last_login_at",
            "created_at",
            "achieved_count",
            "last_period",
        )

    /**
     * One Int adapter serves id, userId, commissionPercent, membersCount and achievedCount; the
     * last argument only names a property for Moshi's lookup messages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "id",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userNickName",
        )

    /**
     * Non-null Long fields use the primitive type, while lastLoginAt and createdAt use the boxed
     * type because they may hold null.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "periodGold",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "lastLoginAt",
        )

    private val nullableDordeMexBrokerLastPeriodDtoAdapter: JsonAdapter<DordeMexBrokerLastPeriodDto?> =
        moshi.adapter(
            DordeMexBrokerLastPeriodDto::class.java,
            emptySet(),
            "lastPeriod",
        )

    /**
     * Filled on the first decode that lacks a key, then reused. If two threads race, each may look
     * it up and store it, and either stored value is the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerDetailDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokerDetailDto)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): DordeMexBrokerDetailDto {
        // Non-null fields start at 0 rather than null because the reflective call passes them to
        // primitive parameters, where a null would fail even though the mask makes the constructor
        // ignore them.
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
        var lastPeriodBrokerPaidFudCents: Long? = 0L
        var lastLoginAt: Long? = null
        var createdAt: Long? = null
        var achievedCount: Int? = 0
        var lastPeriod: DordeMexBrokerLastPeriodDto? = null
        // All 32 bits start set, meaning every field is still absent; each matched key clears its
        // own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply overwrites the earlier value, and its bit stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null Int throws a JsonDataException naming both the
                    // property and the key, instead of falling back to the default 0.
                    id =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "id",
                                "id",
                                reader,
                            )
                    // Bit 0 belongs to id: -1 and 0xfffffffe leaves 0xfffffffe, marking id as
                    // supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    userId =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "userId",
                                "user_id",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 ->
                    {
                        // A nullable field accepts a JSON null, and its bit is cleared anyway, so
                        // an explicit null counts as supplied.
                        userNickName = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }

                3 ->
                    {
                        userAvatar = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }

                4 ->
                    {
                        specialIdCode = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffef.toInt()
                    }

                5 ->
                    {
                        brokerCode = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffffdf.toInt()
                    }

                6 -> {
                    commissionPercent =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "commissionPercent",
                                "commission_percent",
                                reader,
                            )
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 ->
                    {
                        status = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffff7f.toInt()
                    }

                8 -> {
                    membersCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "membersCount",
                                "members_count",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    periodGold =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "periodGold",
                                "period_gold",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    lastPeriodBrokerPaidFudCents =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "lastPeriodBrokerPaidFudCents",
                                "last_period_broker_paid_fud_cents",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 ->
                    {
                        lastLoginAt = nullableLongAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffff7ff.toInt()
                    }

                12 ->
                    {
                        createdAt = nullableLongAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffefff.toInt()
                    }

                13 -> {
                    achievedCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "achievedCount",
                                "achieved_count",
                                reader,
                            )
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 ->
                    {
                        lastPeriod = nullableDordeMexBrokerLastPeriodDtoAdapter.fromJson(reader)
                        mask0 = mask0 and 0xffffbfff.toInt()
                    }

                -1 -> {
                    // A name not in options returns -1; both the name and its whole value, nested
                    // or not, are skipped so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 has bits 0 to 14 clear, which happens only when all fifteen keys appeared. If
        // only id and status arrive, mask0 ends as 0xffffff7e, so the else branch runs and the
        // other thirteen fields take their defaults.
        return if (mask0 == 0xffff8000.toInt()) {
            DordeMexBrokerDetailDto(
                id = id!!,
                userId = userId!!,
                userNickName = userNickName,
                userAvatar = userAvatar,
                specialIdCode = specialIdCode,
                brokerCode = brokerCode,
                commissionPercent = commissionPercent!!,
                status = status,
                membersCount = membersCount!!,
                periodGold = periodGold!!,
                lastPeriodBrokerPaidFudCents = lastPeriodBrokerPaidFudCents!!,
                lastLoginAt = lastLoginAt,
                createdAt = createdAt,
                achievedCount = achievedCount!!,
                lastPeriod = lastPeriod,
            )
        } else {
            // The parameter list mirrors the data class in order, then an Int bit mask and the
            // default constructor marker; any change to the data class's properties must be
            // matched here.
            val localConstructor: Constructor<DordeMexBrokerDetailDto> =
                this.constructorRef
                    ?: DordeMexBrokerDetailDto::class.java
                        .getDeclaredConstructor(
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            DordeMexBrokerLastPeriodDto::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
            // Set bits in mask0 tell the constructor which arguments to replace with defaults; the
            // marker argument is passed as null.
            localConstructor.newInstance(
                id,
                userId,
                userNickName,
                userAvatar,
                specialIdCode,
                brokerCode,
                commissionPercent,
                status,
                membersCount,
                periodGold,
                lastPeriodBrokerPaidFudCents,
                lastLoginAt,
                createdAt,
                achievedCount,
                lastPeriod,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DordeMexBrokerDetailDto?,
    ) {
        // This adapter does not handle a null value itself; the message points to nullSafe for
        // that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, including those whose value is null, in the same
        // order as options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("user_nick_name")
        nullableStringAdapter.toJson(writer, value_.userNickName)
        writer.name("user_avatar")
        nullableStringAdapter.toJson(writer, value_.userAvatar)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("broker_code")
        nullableStringAdapter.toJson(writer, value_.brokerCode)
        writer.name("commission_percent")
        intAdapter.toJson(writer, value_.commissionPercent)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("members_count")
        intAdapter.toJson(writer, value_.membersCount)
        writer.name("period_gold")
        longAdapter.toJson(writer, value_.periodGold)
        writer.name("last_period_broker_paid_fud_cents")
        longAdapter.toJson(writer, value_.lastPeriodBrokerPaidFudCents)
        writer.name("last_login_at")
        nullableLongAdapter.toJson(writer, value_.lastLoginAt)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.createdAt)
        writer.name("achieved_count")
        intAdapter.toJson(writer, value_.achievedCount)
        writer.name("last_period")
        nullableDordeMexBrokerLastPeriodDtoAdapter.toJson(
            writer,
            value_.lastPeriod,
        )
        writer.endObject()
    }
}
