/*
 * Converts UnregisterFcmTokenRequestDto to and from a JSON object with a single token key. Since
 * token has no default, fromJson needs no mask or reflective constructor and calls the primary
 * constructor directly. toJson writes the token through the String adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnregisterFcmTokenRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnregisterFcmTokenRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "token")

    override fun toString(): String = "GeneratedJsonAdapter(${"UnregisterFcmTokenRequestDto"})"

    override fun fromJson(reader: JsonReader): UnregisterFcmTokenRequestDto {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null token throws unexpectedNull; if the key repeats, the last value
                // wins.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
            }
        }
        reader.endObject()
        // A body without a token key, such as {}, fails here with missingProperty after the whole
        // object has been consumed.
        return UnregisterFcmTokenRequestDto(
            token = token ?: throw Util.missingProperty("token", "token", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnregisterFcmTokenRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
