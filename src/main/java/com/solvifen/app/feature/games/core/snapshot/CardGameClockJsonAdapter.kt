/*
 * Converts CardGameClock to and from JSON using the snake_case keys declared on the model.
 * fromJson reads keys in any order and hands each value to a delegate adapter taken from the Moshi
 * instance at construction. It records which keys appeared in a bitmask, and that mask picks
 * between the plain constructor and the Kotlin defaults constructor, whose reflective handle is
 * cached. toJson writes every property back under the same key names.
 */
package com.solvifen.app.feature.games.core.snapshot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
public class CardGameClockJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardGameClock>() {
  /**
   * The index order here must match the when branches in fromJson, because selectName returns the
   * position of a matched key, or -1 for an unknown one.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "kind", "reason",
      "started_at_ms", "opens_at_ms", "deadline_at_ms", "seats")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "startedAtMs")

  private val listOfCardGameClockSeatAdapter: JsonAdapter<List<CardGameClockSeat>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardGameClockSeat::class.java),
      emptySet(), "seats")

  /**
   * Holds the defaults constructor once it has been looked up; concurrent first calls may each
   * look it up, and the later write replaces the handle with an equal one.
   */
  @Volatile
  private var constructorRef: Constructor<CardGameClock>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CardGameClock").append(')')
    }

  override fun fromJson(reader: JsonReader): CardGameClock {
    var token: String? = null
    var kind: String? = null
    var reason: String? = null
    var startedAtMs: Long? = null
    var opensAtMs: Long? = null
    var deadlineAtMs: Long? = null
    var seats: List<CardGameClockSeat>? = null
    // Every bit starts set, and each key read clears its own bit (token 1, kind 2, reason 4, the
    // timestamps 8, 16 and 32, seats 64); a bit still set tells the defaults constructor to use
    // that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          kind = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          startedAtMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          opensAtMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          deadlineAtMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          // An explicit JSON null for seats is an error, while an absent seats key falls back to
          // the empty-list default.
          seats = listOfCardGameClockSeatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seats", "seats", reader)
          mask0 = mask0 and (64.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 has the low seven bits clear, so every key was present and no defaults are needed;
    // seats is non-null here because its branch ran.
    if (mask0 == -128) {
      return CardGameClock(
        token = token,
        kind = kind,
        reason = reason,
        startedAtMs = startedAtMs,
        opensAtMs = opensAtMs,
        deadlineAtMs = deadlineAtMs,
        seats = seats!!
      )
    }
    // Example: {"token":"a","seats":[]} gives mask0 = -1 & ~1 & ~64 = -66, so bits 2 through 32
    // stay set and kind, reason and the three timestamps take their defaults.
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor: Constructor<CardGameClock> = this.constructorRef ?:
        CardGameClock::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Long::class.javaObjectType,
        Long::class.javaObjectType, Long::class.javaObjectType, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // The trailing null fills the marker parameter, which only sets the defaults constructor's
    // signature apart.
    return localConstructor.newInstance(
        token,
        kind,
        reason,
        startedAtMs,
        opensAtMs,
        deadlineAtMs,
        seats,
        mask0,
        null
    )
  }

  /**
   * A null value is refused; a non-null clock has its nullable properties passed to the delegate
   * adapters.
   */
  override fun toJson(writer: JsonWriter, value_: CardGameClock?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("kind")
    nullableStringAdapter.toJson(writer, value_.kind)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("started_at_ms")
    nullableLongAdapter.toJson(writer, value_.startedAtMs)
    writer.name("opens_at_ms")
    nullableLongAdapter.toJson(writer, value_.opensAtMs)
    writer.name("deadline_at_ms")
    nullableLongAdapter.toJson(writer, value_.deadlineAtMs)
    writer.name("seats")
    listOfCardGameClockSeatAdapter.toJson(writer, value_.seats)
    writer.endObject()
  }
}
