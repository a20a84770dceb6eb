/*
 * Converts the session object to and from a JSON object with thirteen snake_case keys using Moshi.
 * Each field's value is handled by a delegate adapter that is looked up once, at construction.
 * fromJson reads keys in any order into local variables and records in a bit mask which defaulted
 * fields appeared. It then builds the object either by a direct constructor call or, when a
 * defaulted field was absent, through a reflectively found constructor that fills in defaults.
 * toJson writes every field back in a fixed order, and the only mutable state is the cached
 * constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All delegate adapters are resolved from the passed Moshi here, so a missing adapter for any
 * field type fails when this adapter is created, not when JSON is read.
 */
public class LantaRenTrixSessionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LantaRenTrixSessionDto>() {
  /**
   * selectName returns a name's position in this list, and fromJson's when branches depend on
   * those indices, so adding or reordering a key means renumbering the matching branch; names not
   * listed yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "room_id",
      "host_user_id", "status", "updated_at", "state_revision", "view_scope", "state", "players",
      "teams", "viewer_user_id", "viewer_seat_index", "legal_actions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "session_id")

  /**
   * Shared by room_id and host_user_id; the trailing name only labels lookup errors, so one
   * adapter serves both fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "room_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updated_at")

  private val lantaRenTrixSessionStateDtoAdapter:
      JsonAdapter<LantaRenTrixSessionStateDto> = moshi.adapter(LantaRenTrixSessionStateDto::class.java,
      emptySet(), "state")

  private val listOfLantaRenTrixPlayerDtoAdapter:
      JsonAdapter<List<LantaRenTrixPlayerDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      LantaRenTrixPlayerDto::class.java), emptySet(), "players")

  private val listOfLantaRenTrixTeamDtoAdapter:
      JsonAdapter<List<LantaRenTrixTeamDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      LantaRenTrixTeamDto::class.java), emptySet(), "teams")

  /**
   * Looked up with the boxed Integer type, which Moshi resolves to a null-accepting adapter, so
   * viewer_user_id and viewer_seat_index may be JSON null without an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "viewer_user_id")

  private val lantaRenTrixLegalActionsDtoAdapter:
      JsonAdapter<LantaRenTrixLegalActionsDto> = moshi.adapter(LantaRenTrixLegalActionsDto::class.java,
      emptySet(), "legal_actions")

  @Volatile
  private var constructorRef: Constructor<LantaRenTrixSessionDto>? = null

  /**
   * Required fields that are absent fail with missingProperty only after the whole object is read,
   * while a non-nullable field present as JSON null fails at once with unexpectedNull. A repeated
   * key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): LantaRenTrixSessionDto {
    var sessionId: String? = null
    var roomId: Int? = null
    var hostUserId: Int? = null
    var status: String? = null
    // The 0L starting values are placeholders: if the key never appears, its mask bit stays set
    // and the constructor substitutes the property's default.
    var updatedAt: Long? = 0L
    var stateRevision: Long? = 0L
    var viewScope: String? = null
    var state: LantaRenTrixSessionStateDto? = null
    var players: List<LantaRenTrixPlayerDto>? = null
    var teams: List<LantaRenTrixTeamDto>? = null
    var viewerUserId: Int? = null
    var viewerSeatIndex: Int? = null
    var legalActions: LantaRenTrixLegalActionsDto? = null
    // Starts with every bit set, and reading a defaulted property clears the bit at that
    // property's constructor position. For example, updated_at is parameter 4, so 0xffffffef
    // clears bit 4 (0x10). Required properties have no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session_id",
            "session_id", reader)
        1 -> roomId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room_id", "room_id",
            reader)
        2 -> hostUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("host_user_id",
            "host_user_id", reader)
        3 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        4 -> {
          updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated_at",
              "updated_at", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          stateRevision = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state_revision",
              "state_revision", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          viewScope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("view_scope",
              "view_scope", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> state = lantaRenTrixSessionStateDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("state", "state", reader)
        8 -> {
          players = listOfLantaRenTrixPlayerDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("players", "players", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          teams = listOfLantaRenTrixTeamDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("teams", "teams", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // An explicit JSON null still clears the bit, so the property becomes null instead of
          // falling back to its default.
          viewerUserId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          viewerSeatIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          legalActions = lantaRenTrixLegalActionsDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("legal_actions", "legal_actions", reader)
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
    // This value is -1 with bits 4-6 and 8-12 cleared, meaning all eight defaulted properties were
    // read, which is also why the !! calls below cannot fail. Example: a payload without
    // viewer_seat_index leaves bit 11 (0x800) set, giving 0xffffe88f. The else branch then passes
    // that mask to the constructor, which applies the default for that property.
    if (mask0 == 0xffffe08f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LantaRenTrixSessionDto(
          session_id = sessionId ?: throw Util.missingProperty("session_id", "session_id", reader),
          room_id = roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
          host_user_id = hostUserId ?: throw Util.missingProperty("host_user_id", "host_user_id",
              reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          updated_at = updatedAt!!,
          state_revision = stateRevision!!,
          view_scope = viewScope!!,
          state = state ?: throw Util.missingProperty("state", "state", reader),
          players = players!!,
          teams = teams!!,
          viewer_user_id = viewerUserId,
          viewer_seat_index = viewerSeatIndex,
          legal_actions = legalActions!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?: LantaRenTrixSessionDto::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          String::class.java,
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          String::class.java,
          LantaRenTrixSessionStateDto::class.java,
          List::class.java,
          List::class.java,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          LantaRenTrixLegalActionsDto::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
          sessionId ?: throw Util.missingProperty("session_id", "session_id", reader),
          roomId ?: throw Util.missingProperty("room_id", "room_id", reader),
          hostUserId ?: throw Util.missingProperty("host_user_id", "host_user_id", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          updatedAt,
          stateRevision,
          viewScope,
          state ?: throw Util.missingProperty("state", "state", reader),
          players,
          teams,
          viewerUserId,
          viewerSeatIndex,
          legalActions,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all thirteen keys in declaration order, whatever order they were read in. Whether the
   * nullable viewer fields appear as null depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: LantaRenTrixSessionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value_.session_id)
    writer.name("room_id")
    intAdapter.toJson(writer, value_.room_id)
    writer.name("host_user_id")
    intAdapter.toJson(writer, value_.host_user_id)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updated_at)
    writer.name("state_revision")
    longAdapter.toJson(writer, value_.state_revision)
    writer.name("view_scope")
    stringAdapter.toJson(writer, value_.view_scope)
    writer.name("state")
    lantaRenTrixSessionStateDtoAdapter.toJson(writer, value_.state)
    writer.name("players")
    listOfLantaRenTrixPlayerDtoAdapter.toJson(writer, value_.players)
    writer.name("teams")
    listOfLantaRenTrixTeamDtoAdapter.toJson(writer, value_.teams)
    writer.name("viewer_user_id")
    nullableIntAdapter.toJson(writer, value_.viewer_user_id)
    writer.name("viewer_seat_index")
    nullableIntAdapter.toJson(writer, value_.viewer_seat_index)
    writer.name("legal_actions")
    lantaRenTrixLegalActionsDtoAdapter.toJson(writer, value_.legal_actions)
    writer.endObject()
  }

  /**
   * Produces a fixed label naming the adapted type; the capacity argument only presizes the
   * builder.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LantaRenTrixSessionDto").append(')') }
}
