/*
 * Reads and writes one member-row JSON object with ten snake_case keys, mapping each key to a
 * BrokerMemberRowDto constructor argument. fromJson matches key names against the options table,
 * reads each value with one of four shared adapters and clears that property's bit in a mask.
 * After the object ends, the mask picks the constructor: the primary one when every key was seen,
 * or Kotlin's defaults constructor, looked up once and cached in constructorRef. toJson writes
 * every property in the same key order, whatever its value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerMemberRowDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BrokerMemberRowDto>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id",
        "user_nick_name", "user_avatar", "special_id_code", "status", "earned_ticket",
        "total_hours", "days_met", "joined_at", "achieved_target_title")

    /**
     * One non-null Int adapter serves userId, earnedTicket and daysMet; the string argument only
     * names the property in error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userNickName")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "totalHours")

    /**
     * joinedAt uses the boxed Long type so that a JSON null can be held.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "joinedAt")

    /**
     * Filled on the first object that lacks a key and then reused; it is volatile so that other
     * threads see the cached reference once it is written.
     */
    @Volatile
    private var constructorRef: Constructor<BrokerMemberRowDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BrokerMemberRowDto)"

    override fun fromJson(reader: JsonReader): BrokerMemberRowDto {
        // These starting values are only placeholders: if a key never appears, its mask bit stays
        // set and the defaults constructor substitutes the class default instead.
        var userId: Int? = 0
        var userNickName: String? = null
        var userAvatar: String? = null
        var specialIdCode: String? = null
        var status: String? = null
        var earnedTicket: Int? = 0
        var totalHours: Double? = 0.0
        var daysMet: Int? = 0
        var joinedAt: Long? = null
        var achievedTargetTitle: String? = null
        // One bit per property; a cleared bit means the property was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null number throws through Util.unexpectedNull, naming
                    // both the Kotlin property and the JSON key; the bit is only cleared after a
                    // successful read.
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "user_id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // An explicit null still clears the bit, so "user_nick_name": null gives null,
                    // while an absent key gives the class default. If a key repeats, the later
                    // value wins.
                    userNickName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    userAvatar = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    earnedTicket = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("earnedTicket", "earned_ticket", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    totalHours = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalHours", "total_hours", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    daysMet = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("daysMet", "days_met", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    joinedAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    achievedTargetTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, even a nested object or array, are
                    // consumed, so the loop stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor directly.
        if (mask0 == -1024) {
            // The casts hold because a cleared bit means that value was read. With all ten keys
            // present, mask0 is -1 with bits 0x3FF cleared, which is -1024.
            return BrokerMemberRowDto(
                userId = userId as Int,
                userNickName = userNickName,
                userAvatar = userAvatar,
                specialIdCode = specialIdCode,
                status = status,
                earnedTicket = earnedTicket as Int,
                totalHours = totalHours as Double,
                daysMet = daysMet as Int,
                joinedAt = joinedAt,
                achievedTargetTitle = achievedTargetTitle,
            )
        }
        // Otherwise use the synthetic defaults constructor, passing the mask.
        val localConstructor: Constructor<BrokerMemberRowDto> = this.constructorRef
            ?: BrokerMemberRowDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The trailing mask tells the defaults constructor which parameters to replace with
        // defaults, and the final null fills the marker parameter. For example, if only "days_met"
        // is missing, mask0 is -1024 | 0x80 = -896, so only daysMet takes its default.
        return localConstructor.newInstance(
            userId,
            userNickName,
            userAvatar,
            specialIdCode,
            status,
            earnedTicket,
            totalHours,
            daysMet,
            joinedAt,
            achievedTargetTitle,
            mask0,
            null,
        )
    }

    /**
     * Nulls inside the object go through the nullable adapters; whether they are written depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: BrokerMemberRowDto?) {
        // This adapter refuses a null top-level value rather than writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)
        writer.name("user_nick_name")
        nullableStringAdapter.toJson(writer, value_.userNickName)
        writer.name("user_avatar")
        nullableStringAdapter.toJson(writer, value_.userAvatar)
        writer.name("special_id_code")
        nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("earned_ticket")
        intAdapter.toJson(writer, value_.earnedTicket)
        writer.name("total_hours")
        doubleAdapter.toJson(writer, value_.totalHours)
        writer.name("days_met")
        intAdapter.toJson(writer, value_.daysMet)
        writer.name("joined_at")
        nullableLongAdapter.toJson(writer, value_.joinedAt)
        writer.name("achieved_target_title")
        nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
        writer.endObject()
    }
}
