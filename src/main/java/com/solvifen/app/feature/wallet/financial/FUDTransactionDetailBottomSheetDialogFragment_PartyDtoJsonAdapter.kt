/*
 * Reads and writes a PartyDto as a JSON object with seven named keys through Moshi. fromJson
 * matches each key to an index in options and passes its value to one of three shared adapters. A
 * bit mask records which optional properties were present. If all six optional keys appeared, it
 * calls the constructor directly; otherwise it calls a constructor that fills defaults, looked up
 * by reflection once and then cached. toJson writes every property in a fixed order, nulls
 * included.
 */
package com.solvifen.app.feature.wallet.financial

import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment.PartyDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FUDTransactionDetailBottomSheetDialogFragment_PartyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PartyDto>() {
  /**
   * The order here sets the indices that selectName returns in fromJson, so a reordering must also
   * change the when branches and their bit positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "userId",
      "userSpecialId", "agencyId", "agencyCode", "displayName", "avatarUrl")

  /**
   * Only "kind" goes through the non-null adapter; a JSON null for it throws unexpectedNull
   * instead of falling back to a default.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  /**
   * Shared by userId and agencyId, which both read as nullable boxed Ints.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userSpecialId")

  @Volatile
  private var constructorRef: Constructor<PartyDto>? = null

  public override fun fromJson(reader: JsonReader): PartyDto {
    reader.beginObject()
    // Each bit marks an optional property that was not read and must take its default.
    var mask0 = -1
    var kind: String? = null
    var userId: Int? = null
    var userSpecialId: String? = null
    var agencyId: Int? = null
    var agencyCode: String? = null
    var displayName: String? = null
    var avatarUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing "kind" key is caught later, by missingProperty when the object is built.
        0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
            reader)
        1 -> {
          userId = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null replaces the
          // default rather than falling back to it.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          userSpecialId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          agencyId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          agencyCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          displayName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1 to 6 from -1 removes 126 and leaves -127, which means every optional key was
    // seen. Bit 0 is never touched because "kind" has no default.
    if (mask0 == -127) {
      return PartyDto(
          kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
          userId = userId,
          userSpecialId = userSpecialId,
          agencyId = agencyId,
          agencyCode = agencyCode,
          displayName = displayName,
          avatarUrl = avatarUrl,
      )
    }
    // The argument list is the seven property types, then an int mask and the default-constructor
    // marker, matching the constructor Kotlin adds for default arguments. For example, with only
    // kind and userId present, the mask is -1 and not 2, which is -3; bits 2 to 6 stay set, so
    // those five properties take their defaults.
    val localConstructor: Constructor<PartyDto> = this.constructorRef
        ?: PartyDto::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    return localConstructor.newInstance(
        kind ?: throw Util.missingProperty("kind", "kind", reader),
        userId,
        userSpecialId,
        agencyId,
        agencyCode,
        displayName,
        avatarUrl,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PartyDto?): Unit {
    // Only non-null values are accepted here; nullSafe() is the wrapper for writing a nullable
    // PartyDto.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("userId")
    nullableIntAdapter.toJson(writer, value_.userId)
    writer.name("userSpecialId")
    nullableStringAdapter.toJson(writer, value_.userSpecialId)
    writer.name("agencyId")
    nullableIntAdapter.toJson(writer, value_.agencyId)
    writer.name("agencyCode")
    nullableStringAdapter.toJson(writer, value_.agencyCode)
    writer.name("displayName")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(76) {
      append("GeneratedJsonAdapter(").append("FUDTransactionDetailBottomSheetDialogFragment.PartyDto").append(')') }
}
