/*
 * Reads and writes the body that answers an agency invite, a JSON object with one required boolean
 * under "accept". fromJson runs each name through the options table, decodes the known name with
 * the boolean adapter and skips all others, then checks that a value was seen before it builds the
 * DTO. toJson writes that one name back.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [AgencyInviteRespondRequestDto].
 */
class AgencyInviteRespondRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AgencyInviteRespondRequestDto>() {

    /**
     * Index 0 is "accept"; selectName returns -1 for any other name, which sends it to the skip
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accept")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "accept")

    override fun fromJson(reader: JsonReader): AgencyInviteRespondRequestDto {
        var accept: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accept = booleanAdapter.fromJson(reader)
                    // An explicit JSON null fails here with its own error, separate from the
                    // missing-key error thrown after the loop.
                    if (accept == null) {
                        throw Util.unexpectedNull("accept", "accept", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when the key never appeared; if the key appears twice, the last value wins.
        if (accept == null) {
            throw Util.missingProperty("accept", "accept", reader)
        }
        return AgencyInviteRespondRequestDto(
            accept = accept,
        )
    }

    /**
     * A null value throws at once, so callers that need null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AgencyInviteRespondRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accept")
        booleanAdapter.toJson(writer, value_.accept)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AgencyInviteRespondRequestDto)"
}
