/*
 * Maps JSON objects with six keys to and from ForwardRewardResponseDto through Moshi. fromJson
 * collects values in locals and clears one mask bit for each optional key it sees. It uses the
 * direct constructor only when all five optional keys appeared; otherwise it calls the reflective
 * default-argument constructor, cached in constructorRef, so absent keys get their declared null
 * defaults. Three delegate adapters cover the six fields. toJson writes all six keys in
 * declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForwardRewardResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ForwardRewardResponseDto>() {

    /**
     * Positions 0 to 5 match the when branches in fromJson and the constructor parameter order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok",
            "error_key",
            "inbox_id",
            "asset_type",
            "target_user_id",
            "target_user_nickname")

    @Volatile
    private var constructorRef: Constructor<ForwardRewardResponseDto>? = null

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(),
            "ok")

    /**
     * Shared by error_key, asset_type and target_user_nickname.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(),
            "error_key")

    /**
     * The boxed Int type accepts a JSON null; this adapter is shared by inbox_id and
     * target_user_id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType,
            emptySet(),
            "inbox_id")

    override fun toString(): String = "GeneratedJsonAdapter(ForwardRewardResponseDto)"

    override fun fromJson(reader: JsonReader): ForwardRewardResponseDto {
        var ok: Boolean? = null

        var errorKey: String? = null

        var inboxId: Int? = null

        var assetType: String? = null

        var targetUserId: Int? = null

        var targetUserNickname: String? = null

        // Bit n stands for the option at index n: error_key clears 2, inbox_id 4, asset_type 8,
        // target_user_id 16, target_user_nickname 32; bit 0 belongs to ok and is never cleared.
        var mask: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    ok = booleanAdapter.fromJson(reader)

                    // An explicit JSON null for ok is rejected here; a missing ok is reported
                    // after the loop.
                    if (ok == null) {
                        throw Util.unexpectedNull("ok", "ok", reader)
                    }
                }

                1 -> {
                    errorKey = nullableStringAdapter.fromJson(reader)

                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    inboxId = nullableIntAdapter.fromJson(reader)

                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    assetType = nullableStringAdapter.fromJson(reader)

                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    targetUserId = nullableIntAdapter.fromJson(reader)

                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    targetUserNickname = nullableStringAdapter.fromJson(reader)

                    mask = mask and 0xFFFFFFDF.toInt()
                }
            }
        }

        reader.endObject()

        // 0xFFFFFFC1 is -1 with bits 1 to 5 cleared (0x3E = 2+4+8+16+32). Example:
        // {"ok":true,"error_key":"x"} leaves 0xFFFFFFFD, so bits 2 to 5 stay set and the
        // reflective path gives those four fields their defaults.
        if (mask == 0xFFFFFFC1.toInt()) {
            if (ok == null) {
                throw Util.missingProperty("ok", "ok", reader)
            }

            return ForwardRewardResponseDto(ok = ok,
                error_key = errorKey,
                inbox_id = inboxId,
                asset_type = assetType,
                target_user_id = targetUserId,
                target_user_nickname = targetUserNickname)
        }

        // On first use, looks up the constructor that takes six property types, an Int mask and a
        // marker, then stores it for later calls.
        var localConstructor = constructorRef

        if (localConstructor == null) {
            localConstructor = ForwardRewardResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)

            constructorRef = localConstructor
        }

        // Checked after the lookup so that a missing ok still throws missingProperty on this path.
        if (ok == null) {
            throw Util.missingProperty("ok", "ok", reader)
        }

        // Locals for absent keys are still null and are replaced by defaults because their mask
        // bits are set; the trailing null fills the marker slot.
        return localConstructor.newInstance(ok,
            errorKey,
            inboxId,
            assetType,
            targetUserId,
            targetUserNickname,
            mask,
            null)
    }

    /**
     * Null properties are handed to the writer, which by default drops those keys unless
     * serializeNulls is enabled, so the output may have fewer than six keys.
     */
    override fun toJson(writer: JsonWriter, value_: ForwardRewardResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("ok")

        booleanAdapter.toJson(writer, value_.ok)

        writer.name("error_key")

        nullableStringAdapter.toJson(writer, value_.error_key)

        writer.name("inbox_id")

        nullableIntAdapter.toJson(writer, value_.inbox_id)

        writer.name("asset_type")

        nullableStringAdapter.toJson(writer, value_.asset_type)

        writer.name("target_user_id")

        nullableIntAdapter.toJson(writer, value_.target_user_id)

        writer.name("target_user_nickname")

        nullableStringAdapter.toJson(writer, value_.target_user_nickname)

        writer.endObject()
    }
}
