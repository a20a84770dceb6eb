/*
 * Reads and writes HostSupporterDto as JSON with Moshi, in the same way as the earnings summary
 * adapter. Keys are matched by index, and the optional amount, name and avatar are tracked as
 * cleared bits in mask0. The result comes from either the plain constructor or the
 * default-argument constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class HostSupporterDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HostSupporterDto>() {
  /**
   * selectName returns indices 0 to 4 in this order; unlisted keys give -1 and are skipped along
   * with their values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rank", "user_id", "amount",
      "name", "avatar")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "rank")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<HostSupporterDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(HostSupporterDto)"

  override fun fromJson(reader: JsonReader): HostSupporterDto {
    var rank: Int? = null
    var userId: Long? = null
    var amount: Long = 0L
    var name: String? = null
    var avatar: String? = null
    // Bits 2, 3 and 4 stand for amount, name and avatar; rank and user_id have no bit and must be
    // present, or missingProperty is thrown.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
        1 -> userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)
        2 -> {
          amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // Unlike amount, a JSON null is accepted here and still clears bit 3, so name keeps the
          // null that was sent.
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three optional keys were seen: this is -1 with 4, 8 and 16 cleared.
    if (mask0 == 0xffffffe3.toInt()) {
      return HostSupporterDto(
        rank = rank ?: throw Util.missingProperty("rank", "rank", reader),
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        amount = amount,
        name = name,
        avatar = avatar
      )
    } else {
      // Example: with only rank and user_id present, mask0 stays -1, so amount, name and avatar
      // take their defaults of 0, null and null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<HostSupporterDto> = this.constructorRef ?:
          HostSupporterDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        rank ?: throw Util.missingProperty("rank", "rank", reader),
        userId ?: throw Util.missingProperty("userId", "user_id", reader),
        amount,
        name,
        avatar,
        mask0,
        null
      )
    }
  }

  /**
   * Writes all five keys in a fixed order; whether a null name or avatar appears in the output
   * depends on the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: HostSupporterDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("user_id")
    longAdapter.toJson(writer, value_.userId)
    writer.name("amount")
    longAdapter.toJson(writer, value_.amount)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
