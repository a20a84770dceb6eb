/*
 * Converts HostEarningItemDto to and from JSON objects with Moshi, mapping snake_case keys such as
 * reference_type and created_at onto the data class properties. fromJson reads keys in any order
 * and records in a bit mask which defaulted properties actually appeared. It then calls either the
 * normal constructor or, through reflection, the Kotlin synthetic defaults constructor, so that
 * absent keys take the class defaults. toJson writes all eight keys in a fixed order. The Long,
 * String and nullable delegate adapters are fetched from Moshi once, when the adapter is built.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HostEarningItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HostEarningItemDto>() {
  /**
   * Caches the reflectively found defaults constructor. Concurrent first calls may each look it
   * up, but each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<HostEarningItemDto>? = null

  /**
   * selectName returns a name's index in this list, so the order must match the when branches in
   * fromJson; -1 means an unlisted key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "kind", "reference_type",
      "amount", "created_at", "from_user_id", "from_user_name", "from_user_avatar")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "fromUserId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fromUserName")

  override fun toString(): String = "GeneratedJsonAdapter(HostEarningItemDto)"

  override fun fromJson(reader: JsonReader): HostEarningItemDto {
    var id: Long? = null
    var kind: String? = null
    var referenceType: String? = null
    var amount: Long = 0L
    var createdAt: Long = 0L
    var fromUserId: Long? = null
    var fromUserName: String? = null
    var fromUserAvatar: String? = null
    // Starts with every bit set. Bits 2 through 7 stand for referenceType through fromUserAvatar
    // and are cleared when that key is read. Bits 0 and 1 (id, kind) have no defaults and stay
    // set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null property fails here with unexpectedNull, while a
        // key that never appears is reported later by missingProperty.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        2 -> {
          referenceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("referenceType", "reference_type", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "created_at", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          fromUserId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          fromUserName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          fromUserAvatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff03 means bits 2–7 were all cleared, so every defaulted key was present and
    // referenceType cannot be null for the cast below. For example, if amount is absent, bit 3
    // stays set, mask0 is 0xffffff0b, and the reflective branch runs.
    if (mask0 == 0xffffff03.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return HostEarningItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
          referenceType = referenceType as String,
          amount = amount,
          createdAt = createdAt,
          fromUserId = fromUserId,
          fromUserName = fromUserName,
          fromUserAvatar = fromUserAvatar,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<HostEarningItemDto> = this.constructorRef
          ?: HostEarningItemDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              String::class.java, String::class.java, Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, Long::class.javaObjectType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The synthetic constructor reads mask0 as its bitmask. For each set bit it ignores the
      // passed value, such as a null referenceType or the 0L placeholders, and uses the declared
      // default instead.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          kind ?: throw Util.missingProperty("kind", "kind", reader),
          referenceType,
          amount,
          createdAt,
          fromUserId,
          fromUserName,
          fromUserAvatar,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Nullable optional properties are still written under their key through the nullable adapters.
   * A null root object throws rather than becoming JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: HostEarningItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("reference_type")
    stringAdapter.toJson(writer, value_.referenceType)
    writer.name("amount")
    longAdapter.toJson(writer, value_.amount)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("from_user_id")
    nullableLongAdapter.toJson(writer, value_.fromUserId)
    writer.name("from_user_name")
    nullableStringAdapter.toJson(writer, value_.fromUserName)
    writer.name("from_user_avatar")
    nullableStringAdapter.toJson(writer, value_.fromUserAvatar)
    writer.endObject()
  }
}
