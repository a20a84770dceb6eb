/*
 * Converts SpecialIdAssignmentDto to and from a JSON object with thirteen snake_case keys.
 * fromJson walks the object once. It matches each key by its index in options, decodes the value
 * with the shared Int, String or Boolean adapter, and clears that key's bit in a mask. The mask
 * then picks between the plain constructor and a cached reflective one that fills absent keys with
 * the class defaults. toJson writes every property back under the same keys in the same order. The
 * only state kept between calls is the cached constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SpecialIdAssignmentDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpecialIdAssignmentDto>() {
  /**
   * The order of these names fixes the indexes selectName returns, and so the branch numbers and
   * mask bits in fromJson. Reordering them without renumbering the branches would send values to
   * the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("assignment_id", "user_id",
      "license_id", "type_id", "final_code", "suffix_code", "prefix_value", "prefix_mode",
      "charset_policy", "starts_at", "expires_at", "is_active", "released_at")

  /**
   * Shared by the seven Int keys: the four ids, starts_at, expires_at and released_at.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "assignment_id")

  /**
   * Shared by the five String keys, final_code through charset_policy.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "final_code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_active")


  /**
   * The capacity 44 is the exact length of the result: a 21-character prefix, the 22-character
   * class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SpecialIdAssignmentDto").append(')') }

  @Volatile
  private var constructorRef: Constructor<SpecialIdAssignmentDto>? = null


  override fun fromJson(reader: JsonReader): SpecialIdAssignmentDto {
    // These starting values are placeholders. For a key that never appears, the value here is
    // ignored, because its mask bit stays set and the reflective constructor uses the class
    // default instead.
    var assignment_id: Int? = 0
    var user_id: Int? = 0
    var license_id: Int? = 0
    var type_id: Int? = 0
    var final_code: String? = null
    var suffix_code: String? = null
    var prefix_value: String? = null
    var prefix_mode: String? = null
    var charset_policy: String? = null
    var starts_at: Int? = 0
    var expires_at: Int? = 0
    var is_active: Boolean? = false
    var released_at: Int? = 0
    // Bit i of mask0 stands for key i of options. All 32 bits start set and each key read clears
    // its bit, so after the loop a set bit among the low 13 means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for this or any other key in this object throws via
          // Util.unexpectedNull instead of falling back to the default, since every property is
          // read as non-null.
          assignment_id = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("assignment_id", "assignment_id", reader)
          // 0xfffffffe clears bit 0, and later branches clear bits 1 through 12 the same way. A
          // key repeated in the input is simply read again, so its last occurrence wins.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          license_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("license_id",
              "license_id", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          type_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type_id", "type_id",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          final_code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("final_code",
              "final_code", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          suffix_code = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("suffix_code", "suffix_code", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          prefix_value = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("prefix_value", "prefix_value", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          prefix_mode = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("prefix_mode", "prefix_mode", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          charset_policy = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("charset_policy", "charset_policy", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          starts_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("starts_at",
              "starts_at", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          expires_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at",
              "expires_at", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          is_active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_active",
              "is_active", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          released_at = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("released_at",
              "released_at", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 has exactly the low 13 bits clear, so this holds only when all 13 keys were read.
    // Example: a body lacking only released_at leaves bit 12 set, mask0 is 0xfffff000, and the
    // reflective branch runs.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SpecialIdAssignmentDto(
          assignment_id = assignment_id!!,
          user_id = user_id!!,
          license_id = license_id!!,
          type_id = type_id!!,
          final_code = final_code!!,
          suffix_code = suffix_code!!,
          prefix_value = prefix_value!!,
          prefix_mode = prefix_mode!!,
          charset_policy = charset_policy!!,
          starts_at = starts_at!!,
          expires_at = expires_at!!,
          is_active = is_active!!,
          released_at = released_at!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<SpecialIdAssignmentDto> = this.constructorRef ?:
          SpecialIdAssignmentDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
          Int::class.java, Int::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.java, Int::class.java, Boolean::class.java,
          Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask follows the thirteen values so the constructor substitutes defaults wherever a
      // bit is set, and the trailing null fills the marker parameter. The placeholder values
      // passed for absent keys are ignored.
      return localConstructor.newInstance(
          assignment_id,
          user_id,
          license_id,
          type_id,
          final_code,
          suffix_code,
          prefix_value,
          prefix_mode,
          charset_policy,
          starts_at,
          expires_at,
          is_active,
          released_at,
          mask0,
          null
      )
    }
  }

  /**
   * Serializes without consulting defaults: all 13 keys are written every time, in options order.
   * A null value_ is rejected, and nullable output needs the nullSafe wrapper named in the
   * message.
   */
  override fun toJson(writer: JsonWriter, value_: SpecialIdAssignmentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assignment_id")
    intAdapter.toJson(writer, value_.assignment_id)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("license_id")
    intAdapter.toJson(writer, value_.license_id)
    writer.name("type_id")
    intAdapter.toJson(writer, value_.type_id)
    writer.name("final_code")
    stringAdapter.toJson(writer, value_.final_code)
    writer.name("suffix_code")
    stringAdapter.toJson(writer, value_.suffix_code)
    writer.name("prefix_value")
    stringAdapter.toJson(writer, value_.prefix_value)
    writer.name("prefix_mode")
    stringAdapter.toJson(writer, value_.prefix_mode)
    writer.name("charset_policy")
    stringAdapter.toJson(writer, value_.charset_policy)
    writer.name("starts_at")
    intAdapter.toJson(writer, value_.starts_at)
    writer.name("expires_at")
    intAdapter.toJson(writer, value_.expires_at)
    writer.name("is_active")
    booleanAdapter.toJson(writer, value_.is_active)
    writer.name("released_at")
    intAdapter.toJson(writer, value_.released_at)
    writer.endObject()
  }
}
