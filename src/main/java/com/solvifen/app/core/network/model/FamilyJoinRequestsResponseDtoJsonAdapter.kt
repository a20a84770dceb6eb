/*
 * Converts FamilyJoinRequestsResponseDto to and from a JSON object with the keys family_id and
 * requests. The requests value is decoded element by element through the adapter Moshi supplies
 * for the parameterized List type. fromJson collects both values and builds the DTO only after the
 * object closes, so both keys are required and neither may be null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "RedundantExplicitType", "LocalVariableName")
public class FamilyJoinRequestsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FamilyJoinRequestsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("family_id", "requests")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "family_id")

  private
      /**
       * Moshi builds this from the List<FamilyJoinRequestItemDto> type, so each element goes
       * through whatever adapter Moshi provides for the element class.
       */
      val listOfFamilyJoinRequestItemDtoAdapter: JsonAdapter<List<FamilyJoinRequestItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FamilyJoinRequestItemDto::class.java), emptySet(), "requests")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("FamilyJoinRequestsResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): FamilyJoinRequestsResponseDto {
    // No parameter has a default, so no mask or reflective constructor is needed; absent keys are
    // reported by missingProperty after the loop.
    var familyId: Int? = null
    var requests: List<FamilyJoinRequestItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          familyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("family_id",
              "family_id", reader)
        }
        1 -> {
          // A JSON null for the whole list throws, while an empty array is accepted and gives an
          // empty list.
          requests = listOfFamilyJoinRequestItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("requests", "requests", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FamilyJoinRequestsResponseDto(
        family_id = familyId ?: throw Util.missingProperty("family_id", "family_id", reader),
        requests = requests ?: throw Util.missingProperty("requests", "requests", reader)
    )
  }

  /**
   * A null value throws rather than writing JSON null; both keys are always written, in the order
   * of options.
   */
  override fun toJson(writer: JsonWriter, `value`: FamilyJoinRequestsResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("family_id")
    intAdapter.toJson(writer, value.family_id)
    writer.name("requests")
    listOfFamilyJoinRequestItemDtoAdapter.toJson(writer, value.requests)
    writer.endObject()
  }
}
