/*
 * Maps GoogleLinkRequestDto to and from a JSON object with a single required string key, id_token.
 * fromJson ignores any other keys and throws if id_token is null or absent, and toJson writes
 * exactly that one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
public class GoogleLinkRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<GoogleLinkRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id_token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "id_token")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GoogleLinkRequestDto").append(')')
    }

    /**
     * A repeated id_token keeps its last value, and the check for a missing key runs only after
     * endObject, so the whole object is consumed first.
     */
    public override fun fromJson(reader: JsonReader): GoogleLinkRequestDto {
        var id_token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id_token",
                    "id_token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key, whatever the shape of the unknown value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GoogleLinkRequestDto(
            id_token = id_token ?: throw Util.missingProperty("id_token", "id_token", reader)
        )
    }

    /**
     * Passing null throws NullPointerException; wrap the adapter with nullSafe to write JSON null
     * instead.
     */
    public override fun toJson(writer: JsonWriter, value: GoogleLinkRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id_token")
        stringAdapter.toJson(writer, value.id_token)
        writer.endObject()
    }
}
