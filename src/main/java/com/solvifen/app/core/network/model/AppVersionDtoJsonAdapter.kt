/*
 * Converts AppVersionDto to and from JSON for Moshi, mapping snake_case keys such as min_build
 * onto the properties. Reading makes one pass over the object and decodes through four shared
 * adapters: nullable strings, nullable boxed ints, plain ints and booleans. Seeing key n clears
 * bit n of mask0. Once the object closes, the mask chooses between the direct constructor and a
 * cached reflective defaults constructor. Writing emits all nine keys in options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class AppVersionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppVersionDto>() {
  /**
   * Index order sets the bit order in mask0: platform is bit 1 and update_available is bit 256.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform", "client_build",
      "min_build", "latest_build", "store_url", "message", "enabled", "force_update",
      "update_available")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "platform")

  /**
   * A boxed Int type, so a JSON null for client_build decodes to null instead of throwing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "clientBuild")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minBuild")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "enabled")

  @Volatile
  private var constructorRef: Constructor<AppVersionDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AppVersionDto").append(')')
    }

  override fun fromJson(reader: JsonReader): AppVersionDto? {
    var platform: String? = null
    var clientBuild: Int? = null
    var minBuild: Int? = 0
    var latestBuild: Int? = 0
    var storeUrl: String? = null
    var message: String? = null
    // Starts false although the property defaults to true. If "enabled" is absent, bit 64 stays
    // set and the defaults constructor substitutes true, so this placeholder is not used.
    var enabled: Boolean? = false
    var forceUpdate: Boolean? = false
    var updateAvailable: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // platform, storeUrl and message accept an explicit null and clear their bit just as a
          // string value would.
          platform = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          clientBuild = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // min_build and latest_build may be absent (default 0) but not null; a null throws a
          // JsonDataException that names both the property and the JSON key.
          minBuild = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minBuild", "min_build", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          latestBuild = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("latestBuild", "latest_build", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          storeUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          enabled = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enabled", "enabled", reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          forceUpdate = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("forceUpdate", "force_update", reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          updateAvailable = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("updateAvailable", "update_available", reader)
          mask0 = mask0 and 256.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 is -1 with its low nine bits cleared, which is reached only when all nine keys
    // appeared.
    if (mask0 == 0xfffffe00.toInt()) {
      // All parameters have defaults, no need for constructor markers
      return AppVersionDto(
        platform = platform,
        clientBuild = clientBuild,
        minBuild = minBuild!!,
        latestBuild = latestBuild!!,
        storeUrl = storeUrl,
        message = message,
        enabled = enabled!!,
        forceUpdate = forceUpdate!!,
        updateAvailable = updateAvailable!!
      )
    } else {
      // The parameter list mirrors the nine properties plus an Int mask and the marker;
      // clientBuild is boxed because it is nullable. For example {"min_build":5,"latest_build":7}
      // leaves mask0 = 0xfffffff3, so every other property takes its default and enabled becomes
      // true.
      val localConstructorImpl = this.constructorRef ?:
          (AppVersionDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
          )

      return localConstructorImpl.newInstance(
        platform,
        clientBuild,
        minBuild,
        latestBuild,
        storeUrl,
        message,
        enabled,
        forceUpdate,
        updateAvailable,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are handed to the writer as nulls; whether their keys then appear depends on
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value_.platform)
    writer.name("client_build")
    nullableIntAdapter.toJson(writer, value_.clientBuild)
    writer.name("min_build")
    intAdapter.toJson(writer, value_.minBuild)
    writer.name("latest_build")
    intAdapter.toJson(writer, value_.latestBuild)
    writer.name("store_url")
    nullableStringAdapter.toJson(writer, value_.storeUrl)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("force_update")
    booleanAdapter.toJson(writer, value_.forceUpdate)
    writer.name("update_available")
    booleanAdapter.toJson(writer, value_.updateAvailable)
    writer.endObject()
  }
}
