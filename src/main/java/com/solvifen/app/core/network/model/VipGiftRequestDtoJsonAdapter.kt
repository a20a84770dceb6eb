/*
 * Reads and writes the VIP gift request body as a JSON object holding one integer, target_user_id.
 * fromJson matches names by index and skips unknown ones, and it requires the field to be present.
 * toJson writes the field back and rejects a null DTO.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [VipGiftRequestDto] — `target_user_id`.
 */
public class VipGiftRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipGiftRequestDto>() {

    /**
     * selectName returns index 0 for target_user_id and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("target_user_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "target_user_id")

    override fun fromJson(reader: JsonReader): VipGiftRequestDto {
        var targetUserId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, before the missing-field check below, so null
                // and absent values raise different errors.
                0 -> targetUserId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("target_user_id", "target_user_id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, targetUserId is still null and a missing-property error is
        // thrown. If the key repeats, the last value wins.
        return VipGiftRequestDto(
            target_user_id = targetUserId
                ?: throw Util.missingProperty("target_user_id", "target_user_id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipGiftRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.target_user_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(VipGiftRequestDto)"
}
