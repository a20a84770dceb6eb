/*
 * Converts GlobalRankLeaderboardDto to and from JSON objects with Moshi, handing each field to a
 * per-type adapter obtained once from the Moshi instance. fromJson matches keys against a fixed
 * name table, collects values into nullable locals and records in a bitmask which defaulted fields
 * appeared. It then calls the primary constructor, or the reflective defaults constructor cached
 * in constructorRef when any default is needed. toJson writes the seven fields back in declaration
 * order.
 */
package com.solvifen.app.feature.globalrank.model

import com.solvifen.app.core.network.model.RankFramesDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
public class GlobalRankLeaderboardDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalRankLeaderboardDto>() {
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("GlobalRankLeaderboardDto").append(')')
  }

  /**
   * Key order defines the indices selectName returns in fromJson, so the when branches 0 to 6
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("window", "total_value",
      "participants_count", "top3", "list", "my", "rank_frames")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "window")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "total_value")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "participants_count")

  private val listOfGlobalRankUserItemDtoAdapter:
      JsonAdapter<List<GlobalRankUserItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GlobalRankUserItemDto::class.java), emptySet(), "top3")

  private val globalRankUserItemDtoAdapter: JsonAdapter<GlobalRankUserItemDto> =
      moshi.adapter(GlobalRankUserItemDto::class.java, emptySet(), "my")

  private val nullableRankFramesDtoAdapter: JsonAdapter<RankFramesDto?> =
      moshi.adapter(RankFramesDto::class.java, emptySet(), "rank_frames")

  /**
   * Caches the defaults constructor after its first reflective lookup; volatile so other threads
   * see the stored reference, while concurrent first calls simply repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GlobalRankLeaderboardDto>? = null

  public override fun fromJson(reader: JsonReader): GlobalRankLeaderboardDto {
    var window: String? = null
    var total_value: Double? = null
    var participants_count: Int? = null
    var top3: List<GlobalRankUserItemDto>? = null
    var list: List<GlobalRankUserItemDto>? = null
    var my: GlobalRankUserItemDto? = null
    var rank_frames: RankFramesDto? = null
    // Every bit starts set; bits 3, 4 and 6 match the parameter positions of top3, list and
    // rank_frames and are cleared when that key is read, marking a value that overrides its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null field fails at once rather than counting as absent.
          window = this.stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("window", "window", reader)
        }
        1 -> {
          total_value = this.doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("total_value", "total_value", reader)
        }
        2 -> {
          participants_count = this.intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("participants_count", "participants_count", reader)
        }
        3 -> {
          top3 = this.listOfGlobalRankUserItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("top3", "top3", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          list = this.listOfGlobalRankUserItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("list", "list", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          my = this.globalRankUserItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("my", "my", reader)
        }
        6 -> {
          // An explicit null still clears the rank_frames bit, so the read null is passed as a
          // value rather than left to the default.
          rank_frames = this.nullableRankFramesDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    // Required fields are checked only after the object closes, so a missing window, total_value,
    // participants_count or my throws a missing-property error for the first one absent in that
    // order.
    reader.endObject()
    // Example: with all keys present the mask is -1 minus bits 8, 16 and 64, giving 0xffffffa7;
    // without rank_frames it would be 0xffffffe7 and the else branch runs.
    if (mask0 == 0xffffffa7.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      return GlobalRankLeaderboardDto(
          window = window ?: throw Util.missingProperty("window", "window", reader),
          total_value = total_value ?: throw Util.missingProperty("total_value", "total_value",
              reader),
          participants_count = participants_count ?: throw
              Util.missingProperty("participants_count", "participants_count", reader),
          top3 = top3!!,
          list = list!!,
          my = my ?: throw Util.missingProperty("my", "my", reader),
          rank_frames = rank_frames
      )
    } else {
      // Looks up the Kotlin defaults constructor taking the seven fields plus the mask and a
      // marker; the mask tells it which of top3, list and rank_frames to fill with their defaults,
      // empty lists and null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: GlobalRankLeaderboardDto::class.java.getDeclaredConstructor(String::class.java, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java, List::class.java, GlobalRankUserItemDto::class.java, RankFramesDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          window ?: throw Util.missingProperty("window", "window", reader),
          total_value ?: throw Util.missingProperty("total_value", "total_value", reader),
          participants_count ?: throw Util.missingProperty("participants_count",
              "participants_count", reader),
          top3,
          list,
          my ?: throw Util.missingProperty("my", "my", reader),
          rank_frames,
          mask0,
          null
      )}
  }

  /**
   * Writes every field under its JSON key in declaration order; a null DTO is rejected rather than
   * written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: GlobalRankLeaderboardDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("window")
    this.stringAdapter.toJson(writer, value_.window)
    writer.name("total_value")
    this.doubleAdapter.toJson(writer, value_.total_value)
    writer.name("participants_count")
    this.intAdapter.toJson(writer, value_.participants_count)
    writer.name("top3")
    this.listOfGlobalRankUserItemDtoAdapter.toJson(writer, value_.top3)
    writer.name("list")
    this.listOfGlobalRankUserItemDtoAdapter.toJson(writer, value_.list)
    writer.name("my")
    this.globalRankUserItemDtoAdapter.toJson(writer, value_.my)
    writer.name("rank_frames")
    this.nullableRankFramesDtoAdapter.toJson(writer, value_.rank_frames)
    writer.endObject()
  }
}
