/*
 * Maps a JSON object that holds an effects array to VoiceSoundEffectsListDto. The adapter Moshi
 * returns for a List of VoiceSoundEffectDto parses the elements, so each element follows that
 * DTO's parsing rules. fromJson uses a one-bit mask. If the effects key is present, even as null,
 * the direct constructor is used; if it is absent, the cached reflective defaults constructor is
 * used.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VoiceSoundEffectsListDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoiceSoundEffectsListDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("effects")

  private val nullableListOfVoiceSoundEffectDtoAdapter:
      JsonAdapter<List<VoiceSoundEffectDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      VoiceSoundEffectDto::class.java), emptySet(), "effects")

  @Volatile
  private var constructorRef: Constructor<VoiceSoundEffectsListDto>? = null

  public override fun fromJson(reader: JsonReader): VoiceSoundEffectsListDto {
    var effects: List<VoiceSoundEffectDto>? = null
    // Only bit 0 is used, and it belongs to effects.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          effects = nullableListOfVoiceSoundEffectDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // {"effects":[]} clears bit 0 and gives 0xfffffffe, so the direct branch runs. {} leaves -1,
    // so the reflective branch runs.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return VoiceSoundEffectsListDto(
          effects = effects
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          VoiceSoundEffectsListDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // With bit 0 still set, the constructor uses the declared default for effects and ignores
      // the null passed here.
      return localConstructor.newInstance(
          effects,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: VoiceSoundEffectsListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("effects")
    nullableListOfVoiceSoundEffectDtoAdapter.toJson(writer, value_.effects)
    writer.endObject()
  }

  /**
   * 46 is the length of GeneratedJsonAdapter(VoiceSoundEffectsListDto): 21 + 24 + 1.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("VoiceSoundEffectsListDto").append(')') }
}
