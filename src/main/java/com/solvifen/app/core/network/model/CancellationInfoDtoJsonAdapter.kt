/*
 * Converts CancellationInfoDto to and from JSON. fromJson reads known keys into locals, skips
 * unknown ones, and clears one bit of mask0 for each field found. Every field has a default, so
 * the mask alone decides between the direct constructor and the cached default-argument
 * constructor. A JSON null for any field fails at once, while an absent field falls back to its
 * default. toJson writes the four fields in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class CancellationInfoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CancellationInfoDto>() {
  /**
   * The indexes 0 to 3 that selectName returns follow this key order and match the bits cleared
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("diamonds", "ticket", "blockers",
      "verification_methods")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "diamonds")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "ticket")

  /**
   * One list adapter serves both blockers and verification_methods.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "blockers")

  @Volatile
  private var constructorRef: Constructor<CancellationInfoDto>? = null

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CancellationInfoDto").append(')') }

  public override fun fromJson(reader: JsonReader): CancellationInfoDto {
    var diamonds: Int = 0
    var ticket: Double = 0.0
    // Bits 0 to 3 stand for diamonds, ticket, blockers and verification_methods; -1 starts with
    // all of them set, meaning use every default.
    var mask0 = -1
    var blockers: List<String>?
    var verificationMethods: List<String>?
    reader.beginObject()
    // Lists start null, so an absent list is passed as null with its bit still set, and the
    // default-argument constructor replaces it with an empty list.
    blockers = null
    verificationMethods = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          diamonds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("diamonds", "diamonds", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          ticket = doubleAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ticket", "ticket", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          blockers = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("blockers", "blockers", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          verificationMethods = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("verification_methods", "verification_methods", reader)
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
    // 0xfffffff0 is -1 with 1 + 2 + 4 + 8 cleared, reached only when all four keys appeared; both
    // lists are then non-null because null was rejected while reading, which the casts below rely
    // on.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return CancellationInfoDto(
        diamonds = diamonds,
        ticket = ticket,
        blockers = blockers as List<String>,
        verification_methods = verificationMethods as List<String>
      )
    } else {
      // Some key was missing; the reflective constructor takes the four fields, the Int mask and
      // the marker, and is looked up once and then reused.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<CancellationInfoDto> = this.constructorRef ?:
          CancellationInfoDto::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
          kotlin.Double::class.javaPrimitiveType, List::class.java, List::class.java,
          kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: JSON with only diamonds gives mask0 = -2, so ticket, blockers and
      // verification_methods take 0.0, an empty list and an empty list.
      return localConstructor.newInstance(diamonds, ticket, blockers, verificationMethods, mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CancellationInfoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("diamonds")
    intAdapter.toJson(writer, value_.diamonds)
    writer.name("ticket")
    doubleAdapter.toJson(writer, value_.ticket)
    writer.name("blockers")
    listOfStringAdapter.toJson(writer, value_.blockers)
    writer.name("verification_methods")
    listOfStringAdapter.toJson(writer, value_.verification_methods)
    writer.endObject()
  }
}
