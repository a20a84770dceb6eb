/*
 * Converts FacebookLinkRequestDto to and from JSON with Moshi. fromJson reads keys until the
 * object ends, keeps access_token, skips the rest and then builds the DTO. toJson writes the
 * single field. With no defaulted parameters, there is no mask or reflective constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// GENERATED CODE - DO NOT MODIFY BY HAND
//   KEEP THIS FILE! Check it in to your VCS!

@Suppress("DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantExplicitType", "PrivatePropertyName")
public class FacebookLinkRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FacebookLinkRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "access_token")

  /**
   * 44 is the exact result length: 21 for the prefix, 22 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("FacebookLinkRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): FacebookLinkRequestDto {
    var access_token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull, and a repeated key overwrites the earlier value.
        0 -> access_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access_token",
            "access_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without access_token, such as {}, throws missingProperty here.
    return FacebookLinkRequestDto(
        access_token = access_token ?: throw Util.missingProperty("access_token", "access_token",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FacebookLinkRequestDto?) {
    // To write JSON null, wrap this adapter with nullSafe(), which handles null before this method
    // runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.access_token)
    writer.endObject()
  }
}
