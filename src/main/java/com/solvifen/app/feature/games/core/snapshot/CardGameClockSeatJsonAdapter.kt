/*
 * Converts CardGameClockSeat to and from JSON. fromJson collects the three keys in any order and
 * tracks which ones appeared in a bitmask. It builds the object directly when all three are
 * present; otherwise it uses the cached Kotlin defaults constructor, so missing keys take the
 * model's defaults. toJson writes all three keys.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class CardGameClockSeatJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameClockSeat>() {
  private val options: JsonReader.Options = JsonReader.Options.of("seat", "deadline_at_ms",
      "timeout_seconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "seat")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "deadlineAtMs")

  @Volatile
  private var constructorRef: Constructor<CardGameClockSeat>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CardGameClockSeat").append(')')
    }

  override fun fromJson(reader: JsonReader): CardGameClockSeat {
    var seat: Int? = 0
    var deadlineAtMs: Long? = null
    // These locals start at 0 only as placeholders; when timeout_seconds is absent, its mask bit
    // stays set and the constructor supplies the default 30, not this 0.
    var timeoutSeconds: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // seat is a non-null Int, so a JSON null is rejected instead of becoming 0.
          seat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat", "seat", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          deadlineAtMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          timeoutSeconds = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("timeoutSeconds", "timeout_seconds", reader)
          mask0 = mask0 and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 means bits 1, 2 and 4 were all cleared, so every key was present.
    if (mask0 == -8) {
      return CardGameClockSeat(
        seat = seat!!,
        deadlineAtMs = deadlineAtMs,
        timeoutSeconds = timeoutSeconds!!
      )
    }
    // Example: {"seat":2} leaves mask0 = -2, so the set bits 2 and 4 select the defaults:
    // deadlineAtMs becomes null and timeoutSeconds becomes 30. The parameter types mirror the
    // model (primitive int, boxed Long, primitive int), followed by the mask and the marker.
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor: Constructor<CardGameClockSeat> = this.constructorRef ?:
        CardGameClockSeat::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Long::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        seat,
        deadlineAtMs,
        timeoutSeconds,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CardGameClockSeat?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seat")
    intAdapter.toJson(writer, value_.seat)
    writer.name("deadline_at_ms")
    nullableLongAdapter.toJson(writer, value_.deadlineAtMs)
    writer.name("timeout_seconds")
    intAdapter.toJson(writer, value_.timeoutSeconds)
    writer.endObject()
  }
}
