/*
 * Reads and writes RandomGreetingSayHiResponseDto as a JSON object with the keys sent_count,
 * remaining_sends_today and results. fromJson matches each key against options and decodes it with
 * the shared int adapter or the list adapter. It then clears that field's bit in mask0. toJson
 * writes the three keys back in a fixed order. When every key was read, the primary constructor is
 * called directly; otherwise a defaults constructor is found by reflection, cached in
 * constructorRef and given the mask that marks which fields were missing.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RandomGreetingSayHiResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RandomGreetingSayHiResponseDto>() {
  /**
   * selectName returns a key's position in this list (0 to 2), or -1 for any other key, and the
   * when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sent_count",
      "remaining_sends_today", "results")

  /**
   * One adapter serves both integer fields; it yields null for a JSON null, which fromJson turns
   * into an error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sent_count")

  private val listOfRandomGreetingSayHiResultDtoAdapter:
      JsonAdapter<List<RandomGreetingSayHiResultDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RandomGreetingSayHiResultDto::class.java),
      emptySet(), "results")

  @Volatile
  private var constructorRef: Constructor<RandomGreetingSayHiResponseDto>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("RandomGreetingSayHiResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): RandomGreetingSayHiResponseDto {
      var sentCount: Int? = 0
      var remainingSendsToday: Int? = 0
      var results: List<RandomGreetingSayHiResultDto>? = null
      // Each bit starts set, meaning the key was not seen: bit 0 is sent_count, bit 1
      // remaining_sends_today and bit 2 results. A repeated key clears the same bit again and
      // overwrites the value.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // An explicit JSON null is rejected with an error naming the field instead of being
            // stored.
            sentCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sent_count",
                "sent_count", reader)
            mask0 = mask0 and (1 xor -1)
          }

          1 -> {
            remainingSendsToday = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("remaining_sends_today", "remaining_sends_today", reader)
            mask0 = mask0 and (1 shl 1 xor -1)
          }

          2 -> {
            results = listOfRandomGreetingSayHiResultDtoAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("results", "results", reader)
            mask0 = mask0 and (1 shl 2 xor -1)
          }

          -1 -> {
            // An unknown key is skipped together with its whole value, nested objects included.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // -8 is -1 with the low three bits cleared, so all keys were present. For example, a body
      // with only sent_count leaves mask0 at -2 and takes the reflective path.
      if (mask0 == -8) {
          // The !! cannot fail here, because each variable got a non-null value when its bit was
          // cleared.
          val mask0 = sentCount!!
          val mask1 = remainingSendsToday!!
          val mask2 = results!!
          return RandomGreetingSayHiResponseDto(mask0, mask1, mask2)
      }
      // The parameter types are the three fields, then the int mask, then the marker type,
      // matching the Kotlin default-arguments constructor.
      val localConstructor = constructorRef ?: RandomGreetingSayHiResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also({ constructorRef = it})
      // Fields still 0 or null here are placeholders; the set bits in mask0 tell the constructor
      // which ones to replace.
      return localConstructor.newInstance(sentCount, remainingSendsToday, results, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: RandomGreetingSayHiResponseDto?) {
      if (value == null) {
          // Null values throw here; wrapping the adapter with nullSafe() is how to accept them.
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("sent_count")
      intAdapter.toJson(writer, value.sent_count)
      writer.name("remaining_sends_today")
      intAdapter.toJson(writer, value.remaining_sends_today)
      writer.name("results")
      listOfRandomGreetingSayHiResultDtoAdapter.toJson(writer, value.results)
      writer.endObject()
  }
}
