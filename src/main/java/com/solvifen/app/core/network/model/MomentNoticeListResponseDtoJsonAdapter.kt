/*
 * Converts MomentNoticeListResponseDto to and from JSON through Moshi, covering a page of notices:
 * items, page, limit, has_next and unread_count. fromJson gives each key one bit in mask0 and
 * clears that bit when the key is read. When all five are present, it calls the primary
 * constructor. When any is missing, it uses a cached reflected defaults constructor that receives
 * the mask and supplies the class defaults for the unset bits. toJson writes all five keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MomentNoticeListResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MomentNoticeListResponseDto>() {
  @Volatile
  private var constructorRef: Constructor<MomentNoticeListResponseDto>? = null

  /**
   * The position of each name here is the index that selectName returns, so it must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "page", "limit",
      "has_next", "unread_count")

  /**
   * items is the only nullable property, so a JSON null list is stored as null rather than
   * rejected.
   */
  private val nullableListOfMomentNoticeDtoAdapter: JsonAdapter<List<MomentNoticeDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MomentNoticeDto::class.java),
      emptySet(), "items")

  /**
   * One Int adapter is shared by page, limit and unread_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "page")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "has_next")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("MomentNoticeListResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): MomentNoticeListResponseDto {
    var items: List<MomentNoticeDto>? = null
    // These starting values are placeholders; a field whose bit is still set gets the data class
    // default through the reflected constructor.
    var page: Int? = 0
    var limit: Int? = 0
    var hasNext: Boolean? = false
    var unreadCount: Int? = 0
    // A cleared bit marks a property read from the JSON; bits still set take the constructor's defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the other four branches, this one has no null check, so "items": null still
          // counts as read and clears bit 0x1.
          items = nullableListOfMomentNoticeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // An explicit null for a non-null number throws and names both the property and the JSON
          // key.
          page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          hasNext = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
              "has_next", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          unreadCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread_count",
              "unread_count", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0x1 through 0x10 from -1 leaves -32. For example, if only has_next is missing,
    // bit 0x8 stays set, mask0 is -24, and the code takes the reflective path.
    if (mask0 == -32) {
      return MomentNoticeListResponseDto(
          items = items,
          page = page as Int,
          limit = limit as Int,
          has_next = hasNext as Boolean,
          unread_count = unreadCount as Int
      )
    }
    // The lookup order is the five property types, then the Int mask, then the marker type. It
    // must line up with the arguments given to newInstance below.
    val localConstructor: Constructor<MomentNoticeListResponseDto> = this.constructorRef
        ?: MomentNoticeListResponseDto::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter, which only tells this overload apart from the
    // primary constructor.
    return localConstructor.newInstance(items, page, limit, hasNext, unreadCount, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: MomentNoticeListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    // items may be null here; it is passed to the list adapter as it is.
    nullableListOfMomentNoticeDtoAdapter.toJson(writer, value_.items)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("has_next")
    booleanAdapter.toJson(writer, value_.has_next)
    writer.name("unread_count")
    intAdapter.toJson(writer, value_.unread_count)
    writer.endObject()
  }
}
