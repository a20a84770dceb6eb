/*
 * Converts RechargeAgencyDiamondSaleItemDto to and from JSON with Moshi, matching each key against
 * a fixed name table and handing values to per-type adapters taken from the Moshi instance at
 * construction. fromJson collects the fields into local nullable variables and records in a bit
 * mask which of the four defaulted parameters were seen. When all four were present, it calls the
 * primary constructor directly. Otherwise it calls Kotlin's synthetic default-arguments
 * constructor by reflection and passes the mask, so the unseen parameters get their declared
 * defaults. toJson writes all eleven keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyDiamondSaleItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeAgencyDiamondSaleItemDto>() {
    /**
     * selectName returns the index of the matched key in this list, and the cases in fromJson
     * follow that order; a key not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "reference", "user_id", "user_nick_name", "user_avatar", "diamonds",
            "price_fud_cents", "status", "bogo_coin_log_id", "processed_at",
            "created_at")

    /**
     * Shared by every non-nullable Long field: id, diamonds, price_fud_cents, processed_at and
     * created_at.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "reference")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "user_id")

    /**
     * Used for both user_nick_name and user_avatar, so a JSON null for either is stored rather
     * than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "user_nick_name")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "bogo_coin_log_id")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyDiamondSaleItemDto>? = null

    /**
     * Reads one JSON object. An explicit null for a non-nullable field throws unexpectedNull at
     * once, while a required field absent from the object throws missingProperty only after the
     * whole object is read. If a key appears twice, the later value wins.
     */
    override fun fromJson(reader: JsonReader): RechargeAgencyDiamondSaleItemDto {
        var id: Long? = null
        var reference: String? = null
        var userId: Int? = null
        var userNickName: String? = null
        var userAvatar: String? = null
        var diamonds: Long? = null
        // Starts at the declared default, and its only assignment below stores a non-null value,
        // so the non-null assertion on the direct-constructor path cannot fail.
        var priceFudCents: Long? = 0L
        var status: String? = null
        var bogoCoinLogId: Long? = null
        var processedAt: Long? = null
        var createdAt: Long? = null
        // Bits still set mark optional parameters that keep their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference", "reference", reader)
                2 ->
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                3 -> {
                    userNickName = nullableStringAdapter.fromJson(reader)
                    // Bit 3 matches user_nick_name's position among the constructor parameters;
                    // clearing it marks the value as supplied, even when it is null.
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    userAvatar = nullableStringAdapter.fromJson(reader)
                    // Bit 4 stands for user_avatar, the fifth parameter.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 ->
                    diamonds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds", "diamonds", reader)
                6 -> {
                    priceFudCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_fud_cents", "price_fud_cents", reader)
                    // Bit 6 stands for price_fud_cents, the seventh parameter.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 ->
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                8 -> {
                    bogoCoinLogId = nullableLongAdapter.fromJson(reader)
                    // Bit 8 stands for bogo_coin_log_id, the ninth parameter.
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 ->
                    processedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processed_at", "processed_at", reader)
                10 ->
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
                -1 -> {
                    // Unknown keys are consumed along with their values, so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFEA7 is -1 with bits 3, 4, 6 and 8 cleared (0x8 + 0x10 + 0x40 + 0x100 = 0x158), so
        // it matches only when all four defaulted fields were present. For example, JSON without
        // user_avatar leaves bit 4 set, giving 0xFFFFFEB7, and takes the reflective path.
        if (mask0 == 0xFFFFFEA7.toInt()) {
            return RechargeAgencyDiamondSaleItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                user_nick_name = userNickName,
                user_avatar = userAvatar,
                diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
                price_fud_cents = priceFudCents!!,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                bogo_coin_log_id = bogoCoinLogId,
                processed_at = processedAt ?: throw Util.missingProperty("processed_at", "processed_at", reader),
                created_at = createdAt ?: throw Util.missingProperty("created_at", "created_at", reader)
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types are the eleven constructor parameters in declaration order,
                // followed by the Int mask and the marker parameter of Kotlin's synthetic
                // default-arguments constructor.
                localConstructor =
                        RechargeAgencyDiamondSaleItemDto::class.java.getDeclaredConstructor(java.lang.Long::class.javaPrimitiveType,
                        String::class.java, java.lang.Integer::class.javaPrimitiveType,
                        String::class.java, String::class.java,
                        java.lang.Long::class.javaPrimitiveType,
                        java.lang.Long::class.javaPrimitiveType, String::class.java,
                        java.lang.Long::class.javaObjectType,
                        java.lang.Long::class.javaPrimitiveType,
                        java.lang.Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Arguments must keep the same order as the type list above. For each bit still set in
            // mask0, the passed value is replaced by that parameter's declared default, and the
            // marker argument is passed as null.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                reference ?: throw Util.missingProperty("reference", "reference", reader),
                userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                userNickName,
                userAvatar,
                diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
                priceFudCents,
                status ?: throw Util.missingProperty("status", "status", reader),
                bogoCoinLogId,
                processedAt ?: throw Util.missingProperty("processed_at", "processed_at", reader),
                createdAt ?: throw Util.missingProperty("created_at", "created_at", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key in the same order as the options list, including the nullable ones, which
     * go through nullableStringAdapter and nullableLongAdapter.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeAgencyDiamondSaleItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("reference")
        stringAdapter.toJson(writer, value_.reference)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("user_nick_name")
        nullableStringAdapter.toJson(writer, value_.user_nick_name)
        writer.name("user_avatar")
        nullableStringAdapter.toJson(writer, value_.user_avatar)
        writer.name("diamonds")
        longAdapter.toJson(writer, value_.diamonds)
        writer.name("price_fud_cents")
        longAdapter.toJson(writer, value_.price_fud_cents)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("bogo_coin_log_id")
        nullableLongAdapter.toJson(writer, value_.bogo_coin_log_id)
        writer.name("processed_at")
        longAdapter.toJson(writer, value_.processed_at)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }

    override fun toString(): String =
            "GeneratedJsonAdapter(RechargeAgencyDiamondSaleItemDto)"
}
