/*
 * Converts DynamicPostCardDto to and from a JSON object with twelve fixed keys. fromJson finds
 * each key's index in options and reads its value with the adapter for that value type. It then
 * clears that index's bit in mask0. When every key arrived, it calls the constructor directly.
 * Otherwise it calls a cached reflective constructor that takes mask0, so absent keys get the
 * class's declared defaults. toJson writes all twelve keys in options order, and unknown keys read
 * in are skipped and never kept.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicPostCardDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DynamicPostCardDto>() {
  /**
   * The index order here decides which when branch in fromJson handles a key and which mask bit it
   * clears. For example, "id" is index 0 and bit 0, and "comment_preview" is index 11 and bit 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "created_at", "author",
      "is_anonymous", "content", "media", "like_count", "comment_count", "forward_count",
      "is_liked_by_viewer", "can_follow_author", "comment_preview")

  /**
   * Each value type has one shared adapter. This one serves id, like_count, comment_count and
   * forward_count, and booleanAdapter serves the three flags.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "created_at")

  private val nullableDynamicPostAuthorDtoAdapter: JsonAdapter<DynamicPostAuthorDto?> =
      moshi.adapter(DynamicPostAuthorDto::class.java, emptySet(), "author")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_anonymous")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val nullableDynamicMediaDtoAdapter: JsonAdapter<DynamicMediaDto?> =
      moshi.adapter(DynamicMediaDto::class.java, emptySet(), "media")

  private val nullableDynamicCommentPreviewDtoAdapter: JsonAdapter<DynamicCommentPreviewDto?> =
      moshi.adapter(DynamicCommentPreviewDto::class.java, emptySet(), "comment_preview")

  @Volatile
  private var constructorRef: Constructor<DynamicPostCardDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DynamicPostCardDto").append(')')
    }

  override fun fromJson(reader: JsonReader): DynamicPostCardDto {
    // These starting values are placeholders. If a key is absent its bit stays set, and the
    // reflective constructor uses the declared default instead of the value passed for that slot.
    var id: Int? = 0
    var created_at: Long? = 0L
    var author: DynamicPostAuthorDto? = null
    var is_anonymous: Boolean? = false
    var content: String? = null
    var media: DynamicMediaDto? = null
    var like_count: Int? = 0
    var comment_count: Int? = 0
    var forward_count: Int? = 0
    var is_liked_by_viewer: Boolean? = false
    var can_follow_author: Boolean? = false
    var comment_preview: DynamicCommentPreviewDto? = null
    // All bits start set, and a set bit among the low twelve tells the reflective constructor to
    // use the default for parameter i.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice runs its branch twice, so the later value wins and the bit is
      // simply cleared again.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null field throws instead of falling back to a
          // default. Nullable fields such as author accept null and still clear their bit, so a
          // null that was sent overrides the default.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          created_at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at", "created_at", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          author = nullableDynamicPostAuthorDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          is_anonymous = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_anonymous", "is_anonymous", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          media = nullableDynamicMediaDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          like_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like_count", "like_count", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          comment_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment_count", "comment_count", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          forward_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forward_count", "forward_count", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          is_liked_by_viewer = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_liked_by_viewer", "is_liked_by_viewer", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          can_follow_author = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_follow_author", "can_follow_author", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          comment_preview = nullableDynamicCommentPreviewDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all low twelve bits were cleared, meaning every key was present. For
    // example, a body with only id and content clears bits 0 and 4, leaving 0xffffffee, so the
    // reflective branch runs and the other ten parameters take defaults. In the direct branch the
    // !! cannot fail, because each non-null var starts non-null and is only assigned non-null
    // values.
    return if (mask0 == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DynamicPostCardDto(
          id = id!!,
          created_at = created_at!!,
          author = author,
          is_anonymous = is_anonymous!!,
          content = content,
          media = media,
          like_count = like_count!!,
          comment_count = comment_count!!,
          forward_count = forward_count!!,
          is_liked_by_viewer = is_liked_by_viewer!!,
          can_follow_author = can_follow_author!!,
          comment_preview = comment_preview
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<DynamicPostCardDto> = this.constructorRef ?:
          DynamicPostCardDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, DynamicPostAuthorDto::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, DynamicMediaDto::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          DynamicCommentPreviewDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The looked-up signature is the twelve field types followed by an Int mask and
      // Util.DEFAULT_CONSTRUCTOR_MARKER. Arguments must follow that exact order, and the marker
      // slot receives null.
      localConstructor.newInstance(
          id,
          created_at,
          author,
          is_anonymous,
          content,
          media,
          like_count,
          comment_count,
          forward_count,
          is_liked_by_viewer,
          can_follow_author,
          comment_preview,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DynamicPostCardDto?) {
    // A null top-level value is rejected here instead of being written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each call writes every key in the same fixed order, whether or not it came from JSON.
    // Nullable fields are handed to their adapters even when null.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.created_at)
    writer.name("author")
    nullableDynamicPostAuthorDtoAdapter.toJson(writer, value_.author)
    writer.name("is_anonymous")
    booleanAdapter.toJson(writer, value_.is_anonymous)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("media")
    nullableDynamicMediaDtoAdapter.toJson(writer, value_.media)
    writer.name("like_count")
    intAdapter.toJson(writer, value_.like_count)
    writer.name("comment_count")
    intAdapter.toJson(writer, value_.comment_count)
    writer.name("forward_count")
    intAdapter.toJson(writer, value_.forward_count)
    writer.name("is_liked_by_viewer")
    booleanAdapter.toJson(writer, value_.is_liked_by_viewer)
    writer.name("can_follow_author")
    booleanAdapter.toJson(writer, value_.can_follow_author)
    writer.name("comment_preview")
    nullableDynamicCommentPreviewDtoAdapter.toJson(writer, value_.comment_preview)
    writer.endObject()
  }
}
