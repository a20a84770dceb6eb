/*
 * Converts DordeMexPortalDto to and from a JSON object with six keys: one boolean, three nullable
 * strings and two nullable longs. The options table fixes each key's index, and fromJson's when
 * branches and mask bits depend on that index. fromJson records which keys it has seen in mask0.
 * It then calls either the plain constructor or a reflected defaults constructor, which is cached
 * in constructorRef. toJson writes the six keys back in the same fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexPortalDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DordeMexPortalDto>() {
  /**
   * Key order sets the index selectName returns, from 0 for exists to 5 for password_changed_at.
   * Reordering the keys means renumbering the when branches and the mask constants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exists", "url", "username",
      "account_type", "last_login_at", "password_changed_at")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "exists")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  /**
   * javaObjectType asks for a boxed Long, so a JSON null becomes a null Long instead of failing as
   * a primitive would.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastLoginAt")

  @Volatile
  private var constructorRef: Constructor<DordeMexPortalDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(DordeMexPortalDto)"

  override fun fromJson(reader: JsonReader): DordeMexPortalDto {
    var exists: Boolean? = false
    var url: String? = null
    var username: String? = null
    var accountType: String? = null
    var lastLoginAt: Long? = null
    var passwordChangedAt: Long? = null
    // Bit i stays 1 until key i is read. A bit still set tells the defaults constructor to use the
    // class's own default for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped together with its whole value, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for exists throws. The nullable fields below accept null and still clear
          // their bit, so an explicit null overrides the default.
          exists = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exists", "exists",
              reader)
          // Clears bit 0. With a duplicate key the last value wins, and clearing the bit again
          // changes nothing.
          mask0 = mask0 and (0xfffffffe).toInt()
        }
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        2 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          accountType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffff7).toInt()
        }
        4 -> {
          lastLoginAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffef).toInt()
        }
        5 -> {
          passwordChangedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffdf).toInt()
        }
      }
    }
    reader.endObject()
    // If all six keys were read, only the low six bits are cleared, giving 0xffffffc0. Example: a
    // body with only exists and url gives 0xfffffffc, which takes the reflection path.
    if (mask0 == (0xffffffc0).toInt()) {
      return DordeMexPortalDto(
        exists = exists!!,
        url = url,
        username = username,
        accountType = accountType,
        lastLoginAt = lastLoginAt,
        passwordChangedAt = passwordChangedAt,
      )
    } else {
      // The parameter types must match the defaults constructor exactly. mask0 fills the int
      // parameter and a trailing null fills the marker.
      val localConstructor = constructorRef
          ?: DordeMexPortalDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      return localConstructor.newInstance(exists, url, username, accountType, lastLoginAt,
          passwordChangedAt, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: DordeMexPortalDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exists")
    booleanAdapter.toJson(writer, value_.exists)
    writer.name("url")
    // Null fields go through nullValue, so whether their keys appear depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("account_type")
    nullableStringAdapter.toJson(writer, value_.accountType)
    writer.name("last_login_at")
    nullableLongAdapter.toJson(writer, value_.lastLoginAt)
    writer.name("password_changed_at")
    nullableLongAdapter.toJson(writer, value_.passwordChangedAt)
    writer.endObject()
  }
}
