/*
 * Converts the JSON object {"partner_user_id": n} to and from LantaRenTrixPartnerRequestDto with
 * Moshi. fromJson walks the object's keys, passes the matching value to the primitive Int adapter,
 * skips all other keys, and builds the DTO after endObject. toJson writes that one key back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [LantaRenTrixPartnerRequestDto].
 */
class LantaRenTrixPartnerRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LantaRenTrixPartnerRequestDto>() {
    /**
     * selectName returns 0 for this key and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("partner_user_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "partner_user_id")

    override fun fromJson(reader: JsonReader): LantaRenTrixPartnerRequestDto {
        var partner_user_id: Int? = null
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once rather than being treated as absent.
                0 -> partner_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partner_user_id", "partner_user_id", reader)
                -1 -> {
                    // Unknown keys and their values are consumed so the reader stays on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        
        // A missing key fails only here, after the whole object is read; if the key repeats, the
        // last value wins.
        return LantaRenTrixPartnerRequestDto(
            partner_user_id = partner_user_id ?: throw Util.missingProperty("partner_user_id", "partner_user_id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LantaRenTrixPartnerRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("partner_user_id")
        intAdapter.toJson(writer, value_.partner_user_id)
        
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LantaRenTrixPartnerRequestDto)"
}
