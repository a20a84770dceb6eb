/*
 * Converts the VIP gift response between JSON and VipGiftResponseDto. fromJson collects each known
 * field into a local variable by option index and skips unknown names. Once the object closes, it
 * builds the DTO; only ok must be present and non-null. toJson writes the five names in a fixed
 * order, and whether null optional fields appear depends on the writer's serializeNulls setting.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [VipGiftResponseDto].
 */
public class VipGiftResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipGiftResponseDto>() {

    /**
     * This order fixes the indices 0 to 4 used by the when branches in fromJson. Reordering the
     * names without updating those branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok",
        "error_key",
        "diamonds_balance",
        "target_user_id",
        "vip_activated_now",
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "ok")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")
    /**
     * Shared by diamonds_balance and target_user_id. javaObjectType yields the boxed Integer, so a
     * JSON null reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "diamonds_balance")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "vip_activated_now")

    override fun fromJson(reader: JsonReader): VipGiftResponseDto {
        var ok: Boolean? = null
        var errorKey: String? = null
        var diamondsBalance: Int? = null
        var targetUserId: Int? = null
        var vipActivatedNow: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // ok uses the primitive adapter, so a JSON null here throws rather than
                    // falling back to any default.
                    ok = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ok", "ok", reader)
                }
                1 -> errorKey = nullableStringAdapter.fromJson(reader)
                2 -> diamondsBalance = nullableIntAdapter.fromJson(reader)
                3 -> targetUserId = nullableIntAdapter.fromJson(reader)
                4 -> vipActivatedNow = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unmatched names are skipped together with their values, so extra fields in
                    // the payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Optional fields that were never seen stay null, which matches the DTO defaults. For
        // example, {"ok":true} yields a DTO with only ok set.
        return VipGiftResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            error_key = errorKey,
            diamonds_balance = diamondsBalance,
            target_user_id = targetUserId,
            vip_activated_now = vipActivatedNow,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipGiftResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("diamonds_balance")
        nullableIntAdapter.toJson(writer, value_.diamonds_balance)
        writer.name("target_user_id")
        nullableIntAdapter.toJson(writer, value_.target_user_id)
        writer.name("vip_activated_now")
        nullableBooleanAdapter.toJson(writer, value_.vip_activated_now)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VipGiftResponseDto)"
}
