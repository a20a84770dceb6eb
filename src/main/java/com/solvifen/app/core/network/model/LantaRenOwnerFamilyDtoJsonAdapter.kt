/*
 * Converts between JSON objects and LantaRenOwnerFamilyDto with Moshi. fromJson reads each key by
 * its options index, rejects JSON null for family_id, name and family_level, and records in mask0
 * which of the two defaulted keys, icon and frame, appeared. When both appeared it calls the data
 * class constructor directly. Otherwise a cached reflective constructor applies their null
 * defaults. toJson emits the five keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LantaRenOwnerFamilyDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenOwnerFamilyDto>() {

  /**
   * The when branches in fromJson rely on these indices (0 for family_id through 4 for
   * family_level_frame), so this order must not drift from them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("family_id", "name",
      "family_level", "family_level_icon", "family_level_frame")

  /**
   * This single primitive Int delegate serves both family_id and family_level.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "family_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "family_level_icon")

  /**
   * Holds the defaults constructor after the first lookup. Volatile publishes it across threads;
   * racing first calls may each store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<LantaRenOwnerFamilyDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LantaRenOwnerFamilyDto").append(')') }

  override fun fromJson(reader: JsonReader): LantaRenOwnerFamilyDto {
    var family_id: Int? = null
    var name: String? = null
    var family_level: Int? = null
    var family_level_icon: String? = null
    var family_level_frame: String? = null
    // Starts with every bit set, meaning every parameter takes its default. Only bits 3 and 4 are
    // cleared, for family_level_icon and family_level_frame, the fourth and fifth constructor
    // parameters.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          family_id = intAdapter.fromJson(reader)
          if (family_id == null) {
            throw Util.unexpectedNull("family_id", "family_id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          family_level = intAdapter.fromJson(reader)
          if (family_level == null) {
            throw Util.unexpectedNull("family_level", "family_level", reader)
          }
        }
        3 -> {
          family_level_icon = nullableStringAdapter.fromJson(reader)
          // Clears bit 3 (0x8) whenever the key is present, even with a null value, so the
          // explicit null is passed instead of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          family_level_frame = nullableStringAdapter.fromJson(reader)
          // Clears bit 4 (0x10) for family_level_frame.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Drops an unrecognised key together with its entire value, nested or not.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is -1 with 0x8 and 0x10 cleared. For example, JSON with family_level_frame but no
    // family_level_icon leaves mask0 at 0xfffffff7, so the reflective branch runs.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with reflection-compatible argument types are present
      @Suppress("UNCHECKED_CAST")
      return LantaRenOwnerFamilyDto(
          family_id = family_id ?: throw Util.missingProperty("family_id", "family_id",
              reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          family_level = family_level ?: throw Util.missingProperty("family_level",
              "family_level", reader),
          family_level_icon = family_level_icon,
          family_level_frame = family_level_frame
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (applies Kotlin defaults)
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // Five field types, then an Int for the mask and the marker class, match the synthetic
        // defaults constructor. The last Int::class.javaPrimitiveType is the mask, not a field.
        localConstructor = LantaRenOwnerFamilyDto::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      }
      // A missing required key still throws missingProperty here. mask0 tells the constructor to
      // use defaults for the icon or frame keys that were absent.
      return localConstructor.newInstance(
          family_id ?: throw Util.missingProperty("family_id", "family_id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          family_level ?: throw Util.missingProperty("family_level", "family_level", reader),
          family_level_icon,
          family_level_frame,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenOwnerFamilyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all five keys in order. Null icon or frame values are emitted or omitted according to
    // the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("family_id")
    intAdapter.toJson(writer, value_.family_id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("family_level")
    intAdapter.toJson(writer, value_.family_level)
    writer.name("family_level_icon")
    nullableStringAdapter.toJson(writer, value_.family_level_icon)
    writer.name("family_level_frame")
    nullableStringAdapter.toJson(writer, value_.family_level_frame)
    writer.endObject()
  }
}
