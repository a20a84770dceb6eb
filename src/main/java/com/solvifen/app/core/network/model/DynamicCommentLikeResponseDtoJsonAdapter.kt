/*
 * Reads and writes DynamicCommentLikeResponseDto and tracks in a bit mask which of its three keys
 * appeared. If all three did, fromJson calls the normal constructor. Otherwise it calls the Kotlin
 * defaults constructor, which it looks up by reflection once and keeps in constructorRef, so
 * missing keys take the class defaults of 0, false and 0. toJson always writes all three keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicCommentLikeResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DynamicCommentLikeResponseDto>() {

  /**
   * The positions here are the indices 0 to 2 that the when branches in fromJson match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comment_id",
      "is_liked_by_viewer", "like_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "comment_id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_liked_by_viewer")

  @Volatile
  private var constructorRef: Constructor<DynamicCommentLikeResponseDto>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("DynamicCommentLikeResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): DynamicCommentLikeResponseDto {
    var commentId: Int? = 0
    var isLikedByViewer: Boolean? = false
    var likeCount: Int? = 0
    // Bit 0 tracks comment_id, bit 1 is_liked_by_viewer and bit 2 like_count; each bit is cleared
    // when its key is read.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for any of the three keys raises the Util.unexpectedNull error
          // instead of using a default.
          commentId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment_id",
              "comment_id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          isLikedByViewer = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_liked_by_viewer", "is_liked_by_viewer", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          likeCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like_count",
              "like_count", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Example: a body with only like_count leaves bits 0 and 1 set, giving 0xfffffffb, so the
    // reflective path fills comment_id with 0 and is_liked_by_viewer with false.
    if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DynamicCommentLikeResponseDto(
        comment_id = commentId as Int,
        is_liked_by_viewer = isLikedByViewer as Boolean,
        like_count = likeCount as Int
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<DynamicCommentLikeResponseDto> = this.constructorRef ?:
        DynamicCommentLikeResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments are the three fields, then the mask, then null for the marker parameter.
    return localConstructor.newInstance(
      commentId,
      isLikedByViewer,
      likeCount,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DynamicCommentLikeResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("comment_id")
    this.intAdapter.toJson(writer, value_.comment_id)
    writer.name("is_liked_by_viewer")
    this.booleanAdapter.toJson(writer, value_.is_liked_by_viewer)
    writer.name("like_count")
    this.intAdapter.toJson(writer, value_.like_count)
    writer.endObject()
  }
}
