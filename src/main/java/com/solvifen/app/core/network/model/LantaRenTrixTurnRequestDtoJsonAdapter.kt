/*
 * Converts LantaRenTrixTurnRequestDto to and from a JSON object with the keys card_code and
 * pass_turn. fromJson records in a bit mask which keys appeared. It builds the object directly
 * when both are present, and otherwise goes through the cached Kotlin defaults constructor, so a
 * missing card_code becomes null and a missing pass_turn becomes false. toJson writes both keys
 * every time.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LantaRenTrixTurnRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenTrixTurnRequestDto>() {
  /**
   * The order of these names sets the case numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("card_code", "pass_turn")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "card_code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "pass_turn")

  @Volatile
  private var constructorRef: Constructor<LantaRenTrixTurnRequestDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("LantaRenTrixTurnRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): LantaRenTrixTurnRequestDto {
    var card_code: String? = null
    var pass_turn: Boolean? = false
    // Bit 0 stands for card_code and bit 1 for pass_turn; a set bit means that parameter takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is accepted and still clears the bit, giving the same null as
          // the default.
          card_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for pass_turn throws rather than falling back to false.
          pass_turn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pass_turn",
              "pass_turn", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Both keys present clears bits 0 and 1, so -1 becomes 0xfffffffc; if only pass_turn is
    // present, the mask stays 0xfffffffd and the reflective path runs.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return LantaRenTrixTurnRequestDto(
        card_code = card_code,
        pass_turn = pass_turn!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = LantaRenTrixTurnRequestDto::class.java.getDeclaredConstructor(
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
      }
      // pass_turn starts as false, so a non-null Boolean reaches the primitive parameter even when
      // the mask tells the constructor to use its default.
      return localConstructor.newInstance(
        card_code,
        pass_turn,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenTrixTurnRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("card_code")
    // A null card_code is written through the nullable adapter; whether the key then appears in
    // the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.card_code)
    writer.name("pass_turn")
    booleanAdapter.toJson(writer, value_.pass_turn)
    writer.endObject()
  }
}
