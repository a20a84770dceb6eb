/*
 * Converts RandomGreetingSayHiResultDto to and from a JSON object with the keys peer_user_id,
 * status and conversation_id. fromJson decodes each known key, clears its bit in mask0 and skips
 * other keys. peer_user_id and status must not be JSON null, while conversation_id may be. A full
 * object goes straight to the primary constructor. A partial one goes through the cached defaults
 * constructor with the mask, so absent keys get 0, an empty string or null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RandomGreetingSayHiResultDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RandomGreetingSayHiResultDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("peer_user_id", "status",
      "conversation_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "peer_user_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The boxed Int type lets this adapter return null for conversation_id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "conversation_id")

  @Volatile
  private var constructorRef: Constructor<RandomGreetingSayHiResultDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RandomGreetingSayHiResultDto").append(')') }

  override fun fromJson(reader: JsonReader): RandomGreetingSayHiResultDto {
      var peerUserId: Int? = 0
      var status: String? = null
      var conversationId: Int? = null
      // Bit 0 tracks peer_user_id, bit 1 status and bit 2 conversation_id; a set bit means that
      // key was not read.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            peerUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id",
                "peer_user_id", reader)
            mask0 = mask0 and (1 xor -1)
          }

          1 -> {
            // A JSON null status throws instead of falling back to the empty-string default.
            status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                reader)
            mask0 = mask0 and (1 shl 1 xor -1)
          }

          2 -> {
            // A JSON null is stored as null and still clears the bit, giving the same result as
            // leaving the key out.
            conversationId = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 2 xor -1)
          }

          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Example: {"peer_user_id":5,"status":"sent"} gives -1, then -2, then -4, leaving bit 2 set,
      // so the defaults constructor runs and conversation_id becomes null.
      if (mask0 == -8) {
          val mask0 = peerUserId!!
          return RandomGreetingSayHiResultDto(mask0, status!!, conversationId)
      }
      // Int::class.javaObjectType matches the nullable conversation_id parameter, and the int
      // before the marker is the mask.
      val localConstructor = constructorRef ?: RandomGreetingSayHiResultDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also({ constructorRef = it})
      // status can still be null here only when its bit is set, and in that case the constructor
      // substitutes "".
      return localConstructor.newInstance(peerUserId, status, conversationId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: RandomGreetingSayHiResultDto?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("peer_user_id")
      intAdapter.toJson(writer, value.peer_user_id)
      writer.name("status")
      stringAdapter.toJson(writer, value.status)
      writer.name("conversation_id")
      nullableIntAdapter.toJson(writer, value.conversation_id)
      writer.endObject()
  }
}
