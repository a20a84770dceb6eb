/*
 * Maps H5HandoffTokenResponseDto to and from JSON, with three required strings and one required
 * Int. fromJson reads keys in any order into nullable locals and skips unknown ones. It checks for
 * absent keys only after the object closes. expires_at stays raw text, with no date parsing here,
 * and toJson writes the four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class H5HandoffTokenResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<H5HandoffTokenResponseDto>() {
    /**
     * Indices 0 to 3 match the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("token", "expires_at", "ttl_seconds", "scope")

    /**
     * Used for token, expires_at and scope.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "token")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "ttl_seconds")

    /**
     * 47 = 21 prefix characters + 25 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("H5HandoffTokenResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): H5HandoffTokenResponseDto {
        var token: String? = null
        var expires_at: String? = null
        var ttl_seconds: Int? = null
        var scope: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For a repeated key the last value wins; a JSON null throws immediately.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    token = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("token", "token", reader)

                }

                1 -> {
                    expires_at = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("expires_at", "expires_at", reader)

                }

                2 -> {
                    // A value that does not fit an Int fails inside the adapter.
                    ttl_seconds = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ttl_seconds", "ttl_seconds", reader)

                }

                3 -> {
                    scope = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("scope", "scope", reader)

                }
            }
        }
        reader.endObject()
        // Missing keys throw missingProperty here, checked in parameter order from token to scope.
        return H5HandoffTokenResponseDto(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            expires_at = expires_at ?: throw Util.missingProperty("expires_at", "expires_at",
                    reader),
            ttl_seconds = ttl_seconds ?: throw Util.missingProperty("ttl_seconds", "ttl_seconds",
                    reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: H5HandoffTokenResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("expires_at")
        stringAdapter.toJson(writer, value_.expires_at)
        writer.name("ttl_seconds")
        intAdapter.toJson(writer, value_.ttl_seconds)
        writer.name("scope")
        stringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }
}
