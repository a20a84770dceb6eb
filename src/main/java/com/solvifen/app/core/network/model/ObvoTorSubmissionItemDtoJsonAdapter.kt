/*
 * Converts room submission records to and from JSON with Moshi. The first six keys are required
 * and throw if they are absent or null. The last seven may be absent, and each one that is read
 * clears a bit in mask0. If all seven optional keys appeared, the data class is built directly.
 * Otherwise a cached reflective constructor receives the mask, so absent fields take their
 * declared defaults. Writing emits all thirteen keys in the options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// JsonAdapter for com.solvifen.app.core.network.model.ObvoTorSubmissionItemDto.
public class ObvoTorSubmissionItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ObvoTorSubmissionItemDto>() {
  /**
   * Position in this list is the index selectName returns, so inserting a key shifts every when
   * branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "room_id", "host_user_id", "kind", "file_url", "status", "review_reason",
      "approved_from", "approved_until", "remaining_seconds", "active", "purchase_id",
      "preview_url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "file_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "review_reason")

  /**
   * Uses the boxed Integer type so a JSON null can be read as null for the optional numeric
   * fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "approved_from")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "active")

  /**
   * Looked up on first use and reused; a concurrent first use only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ObvoTorSubmissionItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ObvoTorSubmissionItemDto)"

  override fun fromJson(reader: JsonReader): ObvoTorSubmissionItemDto {
    var localId: Int? = null
    var localRoomId: Int? = null
    var localHostUserId: Int? = null
    var localKind: Int? = null
    var localFileUrl: String? = null
    var localStatus: Int? = null
    var localReviewReason: String? = null
    var localApprovedFrom: Int? = null
    var localApprovedUntil: Int? = null
    var localRemainingSeconds: Int? = null
    var localActive: Boolean? = null
    var localPurchaseId: Int? = null
    var localPreviewUrl: String? = null
    // Only bits 6–12 are ever cleared, one per optional key. Bits 0–5 stay set because required
    // keys are checked by whether their local is still null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys touch no mask bit; an explicit JSON null throws unexpectedNull here, while
        // an absent key is caught later by missingProperty.
        0 -> localId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> localRoomId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("room_id", "room_id", reader)
        2 -> localHostUserId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("host_user_id", "host_user_id", reader)
        3 -> localKind = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("kind", "kind", reader)
        4 -> localFileUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("file_url", "file_url", reader)
        5 -> localStatus = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        6 -> {
          localReviewReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          localApprovedFrom = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          localApprovedUntil = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          localRemainingSeconds = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // Unlike the other optional fields, active is non-null, so a JSON null throws even
          // though the key itself may be omitted.
          localActive = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("active", "active", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          localPurchaseId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          localPreviewUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe03f is all ones except bits 6–12. Example: a missing preview_url leaves bit 12 set,
    // giving 0xfffff03f, so the constructor path runs.
    if (mask0 == 0xffffe03f.toInt()) {
      // All parameters with default values are present.
      return ObvoTorSubmissionItemDto(
        id = localId ?: throw Util.missingProperty("id", "id", reader),
        room_id = localRoomId ?: throw Util.missingProperty("room_id", "room_id", reader),
        host_user_id = localHostUserId ?: throw Util.missingProperty("host_user_id", "host_user_id",
            reader),
        kind = localKind ?: throw Util.missingProperty("kind", "kind", reader),
        file_url = localFileUrl ?: throw Util.missingProperty("file_url", "file_url", reader),
        status = localStatus ?: throw Util.missingProperty("status", "status", reader),
        review_reason = localReviewReason,
        approved_from = localApprovedFrom,
        approved_until = localApprovedUntil,
        remaining_seconds = localRemainingSeconds,
        active = localActive ?: false,
        purchase_id = localPurchaseId,
        preview_url = localPreviewUrl
      )
    } else {
      // Parameter types must match exactly: primitive int for the required Ints, boxed Integer for
      // the nullable ones, and primitive boolean for active, followed by the Int mask and the
      // marker class.
      val localConstructorRef: Constructor<ObvoTorSubmissionItemDto> =
          this.constructorRef ?:
          ObvoTorSubmissionItemDto::class.java.getDeclaredConstructor(Int::class.java,
          Int::class.java, Int::class.java, Int::class.java, String::class.java, Int::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Boolean::class.java, Int::class.javaObjectType,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required values are still checked here. An absent active is passed as false only as a
      // placeholder, because bit 10 makes the constructor use its own default.
      return localConstructorRef.newInstance(
          localId ?: throw Util.missingProperty("id", "id", reader),
          localRoomId ?: throw Util.missingProperty("room_id", "room_id", reader),
          localHostUserId ?: throw Util.missingProperty("host_user_id", "host_user_id", reader),
          localKind ?: throw Util.missingProperty("kind", "kind", reader),
          localFileUrl ?: throw Util.missingProperty("file_url", "file_url", reader),
          localStatus ?: throw Util.missingProperty("status", "status", reader),
          localReviewReason,
          localApprovedFrom,
          localApprovedUntil,
          localRemainingSeconds,
          localActive ?: false,
          localPurchaseId,
          localPreviewUrl,
          mask0,
          null
      )
    }
  }

  /**
   * A null record throws. Otherwise every key is written in options order, with nullable fields
   * handed to the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: ObvoTorSubmissionItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)

    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)

    writer.name("host_user_id")
    intAdapter.toJson(writer, value_.host_user_id)

    writer.name("kind")
    intAdapter.toJson(writer, value_.kind)

    writer.name("file_url")
    stringAdapter.toJson(writer, value_.file_url)

    writer.name("status")
    intAdapter.toJson(writer, value_.status)

    writer.name("review_reason")
    nullableStringAdapter.toJson(writer, value_.review_reason)

    writer.name("approved_from")
    nullableIntAdapter.toJson(writer, value_.approved_from)

    writer.name("approved_until")
    nullableIntAdapter.toJson(writer, value_.approved_until)

    writer.name("remaining_seconds")
    nullableIntAdapter.toJson(writer, value_.remaining_seconds)

    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)

    writer.name("purchase_id")
    nullableIntAdapter.toJson(writer, value_.purchase_id)

    writer.name("preview_url")
    nullableStringAdapter.toJson(writer, value_.preview_url)

    writer.endObject()
  }
}
