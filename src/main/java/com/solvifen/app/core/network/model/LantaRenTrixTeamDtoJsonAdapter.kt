/*
 * Reads and writes LantaRenTrixTeamDto as a JSON object with the keys team_key, seat_indices,
 * user_ids and total_score, using String, List<Int> and Int adapters obtained from the supplied
 * Moshi. fromJson records in a bit mask which of the three defaulted keys appeared. When all three
 * are present, it calls the constructor directly. Otherwise it calls the Kotlin defaults
 * constructor, looked up once by reflection and cached, so absent fields take their declared
 * defaults. toJson writes all four keys for every value.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LantaRenTrixTeamDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LantaRenTrixTeamDto>() {
  /**
   * The position of each name here is the case number selectName returns in fromJson, so
   * reordering the names breaks that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("team_key", "seat_indices",
      "user_ids", "total_score")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "team_key")

  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "seat_indices")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "total_score")

  @Volatile
  private var constructorRef: Constructor<LantaRenTrixTeamDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LantaRenTrixTeamDto").append(')') }

  override fun fromJson(reader: JsonReader): LantaRenTrixTeamDto {
    var team_key: String? = null
    var seat_indices: List<Int>? = null
    var user_ids: List<Int>? = null
    // Starts at 0 rather than null, so the value passed to the primitive Int constructor parameter
    // is non-null even when total_score is absent.
    var total_score: Int? = 0
    // A set bit means the parameter is left to its default; bits 1 to 3 stand for seat_indices,
    // user_ids and total_score, and bit 0 (team_key) is never cleared because team_key has no
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unknown key is dropped together with its whole value, so extra fields do not fail
          // parsing.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here, while a missing key is only detected after the
          // loop.
          team_key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("team_key", "team_key",
              reader)
        }
        1 -> {
          seat_indices = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seat_indices",
              "seat_indices", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          user_ids = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_ids",
              "user_ids", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          total_score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_score",
              "total_score", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Example: if all three defaulted keys are present, bits 1, 2 and 3 are cleared, -1 becomes
    // 0xfffffff1 and the direct path runs; if user_ids is absent, bit 2 stays set, the mask is
    // 0xfffffff5 and the reflective path runs.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are provided, evaluate the constructor directly.
      @Suppress("UNCHECKED_CAST")
      return LantaRenTrixTeamDto(
        team_key = team_key ?: throw Util.missingProperty("team_key", "team_key", reader),
        seat_indices = seat_indices!!,
        user_ids = user_ids!!,
        total_score = total_score!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameter types must match the declared constructor parameters followed by the int
        // mask and the marker, or getDeclaredConstructor throws NoSuchMethodException.
        localConstructor = LantaRenTrixTeamDto::class.java.getDeclaredConstructor(
          String::class.java,
          List::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
      }
      // Absent lists are passed as null, and their set mask bits make the constructor substitute
      // emptyList(); a missing team_key throws before anything is constructed.
      return localConstructor.newInstance(
        team_key ?: throw Util.missingProperty("team_key", "team_key", reader),
        seat_indices,
        user_ids,
        total_score,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LantaRenTrixTeamDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written in declaration order, including fields that still hold their
    // defaults.
    writer.beginObject()
    writer.name("team_key")
    stringAdapter.toJson(writer, value_.team_key)
    writer.name("seat_indices")
    listOfIntAdapter.toJson(writer, value_.seat_indices)
    writer.name("user_ids")
    listOfIntAdapter.toJson(writer, value_.user_ids)
    writer.name("total_score")
    intAdapter.toJson(writer, value_.total_score)
    writer.endObject()
  }
}
