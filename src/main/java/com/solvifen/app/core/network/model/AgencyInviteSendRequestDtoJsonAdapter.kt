/*
 * Reads and writes the body for sending an agency invite, a JSON object whose single required
 * integer "target_user_id" maps to targetUserId. fromJson matches names against a one-entry
 * options table and skips unknown names with their values. It rejects an explicit null as soon as
 * that value is read, and a missing key once the object has closed. toJson emits the one name, and
 * both error paths name the Kotlin property and the JSON key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [AgencyInviteSendRequestDto].
 */
class AgencyInviteSendRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AgencyInviteSendRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("target_user_id")

    /**
     * A number that is not a whole Int, such as 1.5 or one outside Int range, fails inside this
     * adapter with a data exception.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "targetUserId")

    override fun fromJson(reader: JsonReader): AgencyInviteSendRequestDto {
        var targetUserId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    targetUserId = intAdapter.fromJson(reader)
                    if (targetUserId == null) {
                        throw Util.unexpectedNull("targetUserId", "target_user_id", reader)
                    }
                }
                -1 -> {
                    // Both the unknown name and its value must be consumed so that the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (targetUserId == null) {
            throw Util.missingProperty("targetUserId", "target_user_id", reader)
        }
        return AgencyInviteSendRequestDto(
            targetUserId = targetUserId,
        )
    }

    /**
     * A null value throws rather than writing JSON null; wrap this adapter with nullSafe() for
     * nullable use.
     */
    override fun toJson(writer: JsonWriter, value_: AgencyInviteSendRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.targetUserId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AgencyInviteSendRequestDto)"
}
