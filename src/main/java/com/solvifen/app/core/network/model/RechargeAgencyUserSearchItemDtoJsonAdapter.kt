/*
 * Reads and writes RechargeAgencyUserSearchItemDto as JSON. fromJson requires a non-null id and
 * takes the three nullable strings as given. It clears mask bits 1 to 3 as each string key
 * appears, and id clears none because it has no default. If all three strings were seen, the
 * regular constructor runs; otherwise the cached reflective defaults constructor supplies null for
 * the absent ones. toJson writes all four keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RechargeAgencyUserSearchItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RechargeAgencyUserSearchItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nick_name", "display_id",
      "avatar")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nick_name")

  @Volatile
  private var constructorRef: Constructor<RechargeAgencyUserSearchItemDto>? = null

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RechargeAgencyUserSearchItemDto").append(')')
    }

  public override fun fromJson(reader: JsonReader): RechargeAgencyUserSearchItemDto {
    var id: Int? = null
    var nick_name: String? = null
    var display_id: String? = null
    var avatar: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id clears no mask bit because it has no default; an explicit null throws here, and a
        // missing key is caught after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          // $mask is inverted
          nick_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // $mask is inverted
          display_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // $mask is inverted
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 leaves only bit 0 and the high bits set, meaning all three optional keys
    // appeared; a missing avatar leaves bit 3 set, giving 0xfffffff9, and takes the reflective
    // path.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RechargeAgencyUserSearchItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          nick_name = nick_name,
          display_id = display_id,
          avatar = avatar
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    var localConstructor: Constructor<RechargeAgencyUserSearchItemDto>? = this.constructorRef
    if (localConstructor == null) {
      // Parameter types of the defaults constructor: the four fields, the Int mask, then the
      // marker type.
      val cs: Array<Class<*>> = arrayOf(Int::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER!!)
      this.constructorRef = RechargeAgencyUserSearchItemDto::class.java.getDeclaredConstructor(*cs)
      localConstructor = this.constructorRef
    }
    // A missing id throws here as well, before reflection, since no default exists for it.
    val result = localConstructor!!.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        nick_name,
        display_id,
        avatar,
        mask0,
        null
    )
    return result
  }

  /**
   * A null value throws rather than writing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: RechargeAgencyUserSearchItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nick_name")
    nullableStringAdapter.toJson(writer, value_.nick_name)
    writer.name("display_id")
    nullableStringAdapter.toJson(writer, value_.display_id)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
