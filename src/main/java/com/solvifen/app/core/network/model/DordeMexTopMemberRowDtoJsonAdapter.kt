/*
 * Converts between JSON objects and DordeMexTopMemberRowDto with Moshi. The init block sets up one
 * key table and four delegate adapters once. fromJson matches each key against that table and uses
 * a bit mask to record which defaulted properties appeared. It then builds the object through the
 * plain constructor or through a cached default-argument constructor. toJson writes all eight keys
 * in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexTopMemberRowDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexTopMemberRowDto>() {
    private val options: JsonReader.Options
    private val intAdapter: JsonAdapter<Int>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val longAdapter: JsonAdapter<Long>
    private val nullableIntAdapter: JsonAdapter<Int?>
    /**
     * Caches the synthetic default-argument constructor after its first reflective lookup; if two
     * threads race on that first lookup, each finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexTopMemberRowDto>? = null

    init {
        // Each key's index here is its branch number in fromJson's when, so reordering or
        // inserting a key must be mirrored there and in the mask bits.
        val options = JsonReader.Options.of(
            "user_id", "user_nick_name", "user_avatar", "earned_ticket",
            "special_id_code", "broker_id", "broker_name", "achieved_target_title",
        )
        this.options = options
        val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "userId")
        this.intAdapter = intAdapter
        // This single nullable-string delegate serves all four string properties.
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "userNickName")
        this.nullableStringAdapter = nullableStringAdapter
        val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "earnedTicket")
        this.longAdapter = longAdapter
        val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "brokerId")
        this.nullableIntAdapter = nullableIntAdapter
    }

    override fun fromJson(reader: JsonReader): DordeMexTopMemberRowDto {
        // Starts with every bit set, and each defaulted property clears its own bit (0x10 to 0x80)
        // once its key is read; a bit still set tells the synthetic constructor to use the
        // declared default.
        var mask0 = -1
        var userNickName: String? = null
        var userAvatar: String? = null
        var specialIdCode: String? = null
        var brokerId: Int? = null
        var brokerName: String? = null
        var achievedTargetTitle: String? = null
        // Kept nullable so that a required key which never appears can be reported after the loop.
        var userId: Int? = null
        var earnedTicket: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null property fails here at once, while an
                // absent key fails only after endObject.
                0 -> userId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userId", "user_id", reader)
                // These two properties have no default and so no mask bit: an absent key and a
                // JSON null both leave null. A repeated key overwrites the earlier value.
                1 -> userNickName = nullableStringAdapter.fromJson(reader)
                2 -> userAvatar = nullableStringAdapter.fromJson(reader)
                3 -> earnedTicket = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("earnedTicket", "earned_ticket", reader)
                4 -> {
                    specialIdCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    brokerId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    brokerName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    achievedTargetTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // -241 is -1 with bits 0xF0 cleared, meaning all four defaulted keys were read, so the
        // ordinary constructor runs without reflection.
        if (mask0 == -241) {
            @Suppress("UNCHECKED_CAST")
            return DordeMexTopMemberRowDto(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userNickName = userNickName,
                userAvatar = userAvatar,
                earnedTicket = earnedTicket ?: throw Util.missingProperty("earnedTicket", "earned_ticket", reader),
                specialIdCode = specialIdCode,
                brokerId = brokerId,
                brokerName = brokerName,
                achievedTargetTitle = achievedTargetTitle,
            )
        } else {
            // Example: if only special_id_code and broker_id appear, mask0 is -49, which leaves
            // 0x40 and 0x80 set, so brokerName and achievedTargetTitle take their defaults.
            val localConstructor = constructorRef
                ?: (DordeMexTopMemberRowDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                })
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userId", "user_id", reader),
                userNickName,
                userAvatar,
                earnedTicket ?: throw Util.missingProperty("earnedTicket", "earned_ticket", reader),
                specialIdCode,
                brokerId,
                brokerName,
                achievedTargetTitle,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexTopMemberRowDto?) {
        // Null values are rejected here; callers wrap this adapter with nullSafe() to handle them.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every property goes to its delegate, null values included, under the same keys that
        // fromJson reads.
        writer.name("user_id"); intAdapter.toJson(writer, value_.userId)
        writer.name("user_nick_name"); nullableStringAdapter.toJson(writer, value_.userNickName)
        writer.name("user_avatar"); nullableStringAdapter.toJson(writer, value_.userAvatar)
        writer.name("earned_ticket"); longAdapter.toJson(writer, value_.earnedTicket)
        writer.name("special_id_code"); nullableStringAdapter.toJson(writer, value_.specialIdCode)
        writer.name("broker_id"); nullableIntAdapter.toJson(writer, value_.brokerId)
        writer.name("broker_name"); nullableStringAdapter.toJson(writer, value_.brokerName)
        writer.name("achieved_target_title"); nullableStringAdapter.toJson(writer, value_.achievedTargetTitle)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexTopMemberRowDto)"
}
