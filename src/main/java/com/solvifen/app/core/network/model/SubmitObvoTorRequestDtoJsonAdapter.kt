/*
 * Turns a JSON object into SubmitObvoTorRequestDto and back. fromJson keeps the latest value for
 * each known key, skips unknown keys, and uses mask0 only to track whether file_size_bytes
 * appeared. That choice decides between the plain constructor and a cached reflective constructor
 * that applies the default. toJson writes the three names in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes SubmitObvoTorRequestDto; purchase_id and file_url are required and may
 * not be null, file_size_bytes may be absent or null.
 */
class SubmitObvoTorRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubmitObvoTorRequestDto>() {
  /**
   * Positions 0, 1 and 2 map to the branches in fromJson, so reordering these names without the
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("purchase_id",
      "file_url", "file_size_bytes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "purchase_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "file_url")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "file_size_bytes")

  @Volatile
  private var constructorRef: Constructor<SubmitObvoTorRequestDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SubmitObvoTorRequestDto)"

  override fun fromJson(reader: JsonReader): SubmitObvoTorRequestDto {
    var purchaseId: Int? = null
    var fileUrl: String? = null
    var fileSizeBytes: Long? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws unexpectedNull, while a key that never appears is caught later
        // by missingProperty, and both required fields follow this split. A repeated key
        // overwrites the earlier value.
        0 -> purchaseId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("purchase_id", "purchase_id", reader)
        1 -> fileUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("file_url", "file_url", reader)
        2 -> {
          fileSizeBytes = nullableLongAdapter.fromJson(reader)
          // Clears bit 2, the position of file_size_bytes among the constructor parameters, so a
          // null that is present is kept as null rather than replaced by the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb means file_size_bytes was supplied, so no default is needed. Otherwise mask0 is
    // still -1, bit 2 tells the reflective constructor to use the default, and the null passed in
    // that slot is not used.
    if (mask0 == 0xfffffffb.toInt()) {
      return SubmitObvoTorRequestDto(
        purchase_id = purchaseId ?: throw Util.missingProperty("purchase_id", "purchase_id",
            reader),
        file_url = fileUrl ?: throw Util.missingProperty("file_url", "file_url", reader),
        file_size_bytes = fileSizeBytes
      )
    } else {
      val localConstructor: Constructor<SubmitObvoTorRequestDto> = this.constructorRef ?:
          SubmitObvoTorRequestDto::class.java.getDeclaredConstructor(Int::class.java,
              String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          purchaseId ?: throw Util.missingProperty("purchase_id", "purchase_id", reader),
          fileUrl ?: throw Util.missingProperty("file_url", "file_url", reader),
          fileSizeBytes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubmitObvoTorRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchase_id")
    intAdapter.toJson(writer, value_.purchase_id)
    writer.name("file_url")
    stringAdapter.toJson(writer, value_.file_url)
    // A null file_size_bytes goes to the writer as a null value; whether the name appears in the
    // output then depends on the writer's serializeNulls setting.
    writer.name("file_size_bytes")
    nullableLongAdapter.toJson(writer, value_.file_size_bytes)
    writer.endObject()
  }
}
