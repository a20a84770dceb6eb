/*
 * Converts AppLinkResponseDto to and from a JSON object for Moshi. Reading makes one pass over the
 * object's keys. Each value is decoded through the shared Boolean, String or Int adapter into a
 * local slot, and each recognized key clears one bit of mask0. The mask then picks either the
 * plain constructor or a defaults constructor, which is looked up by reflection and cached in
 * constructorRef. Writing emits all four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class AppLinkResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppLinkResponseDto>() {
  /**
   * Key order fixes the index that selectName returns, so it must match the when branches and the
   * mask bits: index n clears bit 1 shl n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "url", "session_token",
      "expires_in_seconds")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "expires_in_seconds")

  /**
   * Filled on the first use of the defaults path and reused after that; volatile so a reference
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<AppLinkResponseDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppLinkResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): AppLinkResponseDto? {
    // Primitive placeholders: if a key is missing, its mask bit stays set and the defaults
    // constructor ignores the value passed for it.
    var ok: Boolean? = false
    var url: String? = null
    var session_token: String? = null
    var expires_in_seconds: Int? = 0
    // All bits set means every parameter still wants its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are dropped together with their values, so extra JSON fields do
          // not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a non-null field throws rather than falling back to the
          // default; a repeated key overwrites the earlier value.
          ok = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ok", "ok", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          url = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("url", "url", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          session_token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("session_token", "session_token", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          expires_in_seconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("expires_in_seconds", "expires_in_seconds", reader)
          mask0 = mask0 and 8.inv()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters have defaults, no need for constructor markers
      return AppLinkResponseDto(
        ok = ok!!,
        url = url!!,
        session_token = session_token!!,
        expires_in_seconds = expires_in_seconds!!
      )
    } else {
      // Reached when any key was absent. For example {"ok":true,"url":"u"} leaves mask0 =
      // 0xfffffffc, with bits 4 and 8 still set, so session_token becomes "" and
      // expires_in_seconds becomes 0.
      val localConstructorImpl = this.constructorRef ?:
          (AppLinkResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
          )

      // mask0 fills the Int bitmask parameter, and the trailing null fills the marker parameter of
      // the Kotlin defaults constructor.
      return localConstructorImpl.newInstance(
        ok,
        url,
        session_token,
        expires_in_seconds,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppLinkResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, defaults included, in the same order as options.
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("session_token")
    stringAdapter.toJson(writer, value_.session_token)
    writer.name("expires_in_seconds")
    intAdapter.toJson(writer, value_.expires_in_seconds)
    writer.endObject()
  }
}
