/*
 * Converts between JSON and PresignedUploadDto, whose properties have no defaults, so no mask or
 * reflection is involved. fromJson collects the seven values into nullable locals by option index
 * and skips unknown keys. It then builds the object in one call and throws for any required string
 * that never appeared. Six string properties share one String adapter; headers uses a Map<String,
 * String> adapter and may end up null. toJson writes all seven keys in option order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [com.squareup.moshi.JsonAdapter] for [PresignedUploadDto].
 */
public class PresignedUploadDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresignedUploadDto>() {
  /**
   * selectName returns positions in this list, and the when branches in fromJson map those
   * positions to properties.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("provider", "method", "upload_url", "headers", "key", "public_url",
      "expires_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "provider")

  /**
   * The type is built with Types.newParameterizedType because Map<String, String> cannot be
   * expressed as a plain class literal.
   */
  private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "headers")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PresignedUploadDto").append(')') }

  override fun fromJson(reader: JsonReader): PresignedUploadDto {
    // null marks a key not yet seen; for the required strings it becomes a missing-property error
    // after the loop.
    var provider: String? = null
    var method: String? = null
    var upload_url: String? = null
    var headers: Map<String, String>? = null
    var key: String? = null
    var public_url: String? = null
    var expires_at: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, a different error from the
        // missingProperty thrown when the key is absent.
        0 -> provider = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("provider", "provider", reader)
        1 -> method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
            reader)
        2 -> upload_url = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("upload_url", "upload_url", reader)
        // headers accepts null and is not checked after the loop, so an absent key and a null
        // value both give null.
        3 -> headers = nullableMapOfStringStringAdapter.fromJson(reader)
        4 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        5 -> public_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("public_url",
            "public_url", reader)
        6 -> expires_at = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at",
            "expires_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipped keys may hold any JSON value; a repeated known key overwrites the earlier one.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are evaluated in order, so when several keys are missing the error names the first
    // one, provider before method and so on.
    return PresignedUploadDto(
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        method = method ?: throw Util.missingProperty("method", "method", reader),
        upload_url = upload_url ?: throw Util.missingProperty("upload_url", "upload_url", reader),
        headers = headers,
        key = key ?: throw Util.missingProperty("key", "key", reader),
        public_url = public_url ?: throw Util.missingProperty("public_url", "public_url", reader),
        expires_at = expires_at ?: throw Util.missingProperty("expires_at", "expires_at", reader)
    )
  }

  /**
   * headers is written through the nullable map adapter, so a null headers value is handed to it
   * rather than rejected.
   */
  override fun toJson(writer: JsonWriter, value_: PresignedUploadDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("upload_url")
    stringAdapter.toJson(writer, value_.upload_url)
    writer.name("headers")
    nullableMapOfStringStringAdapter.toJson(writer, value_.headers)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("public_url")
    stringAdapter.toJson(writer, value_.public_url)
    writer.name("expires_at")
    stringAdapter.toJson(writer, value_.expires_at)
    writer.endObject()
  }
}
