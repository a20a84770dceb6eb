/*
 * Converts DordeMexExampleTargetDto to and from JSON objects with Moshi. fromJson reads keys in
 * any order into locals and records each key it sees by clearing a bit in a mask. When every key
 * appeared, it calls the normal constructor. Otherwise it calls Kotlin's synthetic
 * default-arguments constructor, found by reflection and cached in constructorRef. toJson writes
 * both keys in a fixed order, using the String and Long adapters taken from Moshi at construction.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexExampleTargetDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DordeMexExampleTargetDto>() {
    /**
     * selectName returns the index in this list, so the when branches 0 and 1 must follow this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "agency_reward_fud_cents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "agencyRewardFudCents")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; if two threads race,
     * the reflective lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexExampleTargetDto>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DordeMexExampleTargetDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DordeMexExampleTargetDto {
      var title: String? = null
      // Starts at 0 rather than null because the synthetic constructor takes a primitive long, and
      // unboxing null would fail even when the default is used.
      var agencyRewardFudCents: Long? = 0L
      // A set bit i means parameter i was not read and should take its default; -1 starts with
      // every bit set.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }

          1 -> {
            // A JSON null for this key throws instead of falling back to 0; a repeated key
            // overwrites the earlier value.
            agencyRewardFudCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "agencyRewardFudCents", "agency_reward_fud_cents", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }

          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // This mask means both low bits are cleared, so both keys were present. Example: with only
      // title present the mask stays 0xfffffffe, and the synthetic path sets the reward to its
      // default of 0.
      if (mask0 == 0xfffffffc.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return DordeMexExampleTargetDto(
          title = title,
          agencyRewardFudCents = agencyRewardFudCents!!,
        )
      }
      val localConstructor: Constructor<DordeMexExampleTargetDto> = this.constructorRef ?:
          DordeMexExampleTargetDto::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Call the synthetic constructor with the parameter list and mask.
      return localConstructor.newInstance(
          title,
          agencyRewardFudCents,
          mask0,
          null
      )
    }

    /**
     * Always emits both keys; a null title is passed to the string adapter rather than skipped
     * here.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexExampleTargetDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("agency_reward_fud_cents")
        longAdapter.toJson(writer, value_.agencyRewardFudCents)
        writer.endObject()
    }
}
