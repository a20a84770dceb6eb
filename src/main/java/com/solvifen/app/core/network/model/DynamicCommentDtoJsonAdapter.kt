/*
 * Turns one comment JSON object into a DynamicCommentDto and back. fromJson reads the fields into
 * local variables and records in a bit mask which of the eleven keys appeared. When every key was
 * present it calls the ordinary constructor; otherwise it calls the Kotlin defaults constructor,
 * which it finds by reflection and caches in constructorRef, so absent keys take the class's own
 * defaults. Child adapters taken from Moshi at construction handle each field type. toJson writes
 * all eleven keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DynamicCommentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DynamicCommentDto>() {

  /**
   * The order of keys here sets the indices that selectName returns, and the when branches in
   * fromJson match them as 0 through 10. Adding or moving a key means renumbering those branches
   * and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "post_id", "author",
      "content", "created_at", "parent_id", "reply_to", "reply_count", "replies", "like_count",
      "is_liked_by_viewer")

  /**
   * Shared by the four non-null integer keys: id, post_id, reply_count and like_count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val nullableDynamicPostAuthorDtoAdapter: JsonAdapter<DynamicPostAuthorDto?> =
      moshi.adapter(DynamicPostAuthorDto::class.java, emptySet(), "author")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "created_at")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "parent_id")

  private val nullableDynamicCommentReplyTargetDtoAdapter:
      JsonAdapter<DynamicCommentReplyTargetDto?> =
      moshi.adapter(DynamicCommentReplyTargetDto::class.java, emptySet(), "reply_to")

  /**
   * Replies are decoded as a List of DynamicCommentDto, so each reply passes through a
   * DynamicCommentDto adapter again and may carry its own nested replies.
   */
  private val nullableListOfDynamicCommentDtoAdapter:
      JsonAdapter<List<DynamicCommentDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DynamicCommentDto::class.java),
      emptySet(), "replies")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_liked_by_viewer")

  @Volatile
  private var constructorRef: Constructor<DynamicCommentDto>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DynamicCommentDto").append(')') }

  override fun fromJson(reader: JsonReader): DynamicCommentDto {
    // The starting values of keys that never appear are not used as they are: their mask bit stays
    // set, and the defaults constructor puts the class's own default in their place.
    var id: Int? = 0
    var postId: Int? = 0
    var author: DynamicPostAuthorDto? = null
    var content: String? = null
    var createdAt: Long? = 0L
    var parentId: Int? = null
    var replyTo: DynamicCommentReplyTargetDto? = null
    var replyCount: Int? = 0
    var replies: List<DynamicCommentDto>? = null
    var likeCount: Int? = 0
    var isLikedByViewer: Boolean? = false
    // Starts with all bits set; each key read clears its own bit, from bit 0 for id up to bit 10
    // for is_liked_by_viewer. A repeated key overwrites the earlier value and clears the same bit
    // again.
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
          // A JSON null for any non-null field fails here with the error from Util.unexpectedNull
          // naming the key, instead of falling back to a default.
          id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          postId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("post_id",
              "post_id", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // Nullable fields accept JSON null and still clear their bit, so an explicit null is
          // passed to the constructor rather than the class default.
          author = this.nullableDynamicPostAuthorDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          content = this.nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          createdAt = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          parentId = this.nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          replyTo = this.nullableDynamicCommentReplyTargetDtoAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          replyCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reply_count",
              "reply_count", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          replies = this.nullableListOfDynamicCommentDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          likeCount = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like_count",
              "like_count", reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          isLikedByViewer = this.booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_liked_by_viewer", "is_liked_by_viewer", reader)
          mask = mask and 0xfffffbff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // True only when all eleven low bits were cleared, that is, when every key appeared. For
    // example, if is_liked_by_viewer is missing, bit 10 stays set, the mask is 0xfffffc00, and the
    // reflective path runs.
    if (mask == 0xfffff800.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DynamicCommentDto(
        id = id as Int,
        post_id = postId as Int,
        author = author,
        content = content,
        created_at = createdAt as Long,
        parent_id = parentId,
        reply_to = replyTo,
        reply_count = replyCount as Int,
        replies = replies,
        like_count = likeCount as Int,
        is_liked_by_viewer = isLikedByViewer as Boolean
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<DynamicCommentDto> = this.constructorRef ?:
        DynamicCommentDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, DynamicPostAuthorDto::class.java, String::class.java,
        Long::class.javaPrimitiveType, Int::class.javaObjectType,
        DynamicCommentReplyTargetDto::class.java, Int::class.javaPrimitiveType, List::class.java,
        Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The defaults constructor takes the eleven values, then the mask (a set bit tells it to use
    // that parameter's default), then null for the marker parameter.
    return localConstructor.newInstance(
      id,
      postId,
      author,
      content,
      createdAt,
      parentId,
      replyTo,
      replyCount,
      replies,
      likeCount,
      isLikedByViewer,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: DynamicCommentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, nullable ones included, in the same order as options, whatever values
    // the fields hold.
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value_.id)
    writer.name("post_id")
    this.intAdapter.toJson(writer, value_.post_id)
    writer.name("author")
    this.nullableDynamicPostAuthorDtoAdapter.toJson(writer, value_.author)
    writer.name("content")
    this.nullableStringAdapter.toJson(writer, value_.content)
    writer.name("created_at")
    this.longAdapter.toJson(writer, value_.created_at)
    writer.name("parent_id")
    this.nullableIntAdapter.toJson(writer, value_.parent_id)
    writer.name("reply_to")
    this.nullableDynamicCommentReplyTargetDtoAdapter.toJson(writer, value_.reply_to)
    writer.name("reply_count")
    this.intAdapter.toJson(writer, value_.reply_count)
    writer.name("replies")
    this.nullableListOfDynamicCommentDtoAdapter.toJson(writer, value_.replies)
    writer.name("like_count")
    this.intAdapter.toJson(writer, value_.like_count)
    writer.name("is_liked_by_viewer")
    this.booleanAdapter.toJson(writer, value_.is_liked_by_viewer)
    writer.endObject()
  }
}
