/*
 * Converts LantaRenTrixWsPayloadDto to and from JSON with Moshi. fromJson reads the object once,
 * matching each name against options by index and decoding it with one of five delegate adapters
 * that are fetched from the Moshi instance at construction. A bitmask records which of the 13 keys
 * were seen. If all of them were seen, the primary constructor runs. Otherwise a reflected
 * constructor that takes the mask fills the missing ones from the data class defaults, and that
 * constructor is cached for later calls. toJson writes every property in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "ArrayInDataClass",
    "EnumEntryName",
    "RedundantVisibilityModifier",
    "UNCHECKED_CAST",
    "UnusedImport",
)
/**
 * Reads and writes LantaRenTrixWsPayloadDto by JSON name; unknown names are skipped, so extra
 * server fields never fail decoding.
 */
public class LantaRenTrixWsPayloadDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<LantaRenTrixWsPayloadDto>() {
    /**
     * Index order here must match the when branches in fromJson and the mask bits: the name at
     * index n clears bit 1 shl n, so state_revision at index 7 clears 128.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload_version", "provider", "game_key",
            "event_name", "session_id", "status", "phase", "state_revision", "view_scope",
            "viewer_user_id", "viewer_seat_index", "ended_reason", "session")

    /**
     * Used only for payload_version; the viewer ints use the boxed adapter below so they can hold
     * null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "payload_version")

    /**
     * One nullable string adapter serves all eight String? properties, not just provider.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(),"provider")

    /**
     * Used only for state_revision, the sole Long property.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "state_revision")

    /**
     * javaObjectType asks for the boxed Integer adapter, so viewer_user_id and viewer_seat_index
     * can decode JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "viewer_user_id")

    /**
     * Delegates the nested session object; a JSON null here stores null, which is also its
     * default.
     */
    private val nullableLantaRenTrixSessionDtoAdapter: JsonAdapter<LantaRenTrixSessionDto?> =
            moshi.adapter(LantaRenTrixSessionDto::class.java, emptySet(), "session")

    @Volatile
    private var constructorRef: Constructor<LantaRenTrixWsPayloadDto>? = null

    public override fun fromJson(reader: JsonReader): LantaRenTrixWsPayloadDto {
        // Placeholder only: when the key is absent its mask bit stays set, and the constructor
        // uses the declared default 1 instead of this 0.
        var payload_version: Int? = 0
        var provider: String? = null
        var game_key: String? = null
        var event_name: String? = null
        var session_id: String? = null
        var status: String? = null
        var phase: String? = null
        var state_revision: Long? = 0L
        var view_scope: String? = null
        var viewer_user_id: Int? = null
        var viewer_seat_index: Int? = null
        var ended_reason: String? = null
        var session: LantaRenTrixSessionDto? = null
        // All bits start set, meaning use the default; each key found clears its bit, so seeing
        // only session_id and status clears 16 and 32 and leaves 0xffffffcf.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for this non-null Int throws instead of falling back
                    // to the default; the nullable fields below just store null and clear their
                    // bit.
                    payload_version = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("payload_version", "payload_version", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    provider = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    game_key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    event_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    session_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    phase = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    state_revision = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("state_revision", "state_revision", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    view_scope = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    viewer_user_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    viewer_seat_index = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    ended_reason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    session = nullableLantaRenTrixSessionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The 13 keys occupy bits 0 to 12, so 0xffffe000 means every one was read and no default
        // is needed; the !! on payload_version and state_revision cannot fail here.
        if (mask0 == 0xffffe000.toInt()) {
            // All parameters with defaults are present,
            // therefore, invoke the constructor directly
            return LantaRenTrixWsPayloadDto(
                payload_version = payload_version!!,
                provider = provider,
                game_key = game_key,
                event_name = event_name,
                session_id = session_id,
                status = status,
                phase = phase,
                state_revision = state_revision!!,
                view_scope = view_scope,
                viewer_user_id = viewer_user_id,
                viewer_seat_index = viewer_seat_index,
                ended_reason = ended_reason,
                session = session
            )
        }
        // The parameter list is the 13 property types in declaration order, then the Int mask and
        // the DefaultConstructorMarker that Kotlin adds to constructors with default arguments.
        val localConstructor: Constructor<LantaRenTrixWsPayloadDto> =
                this.constructorRef ?: LantaRenTrixWsPayloadDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, LantaRenTrixSessionDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The trailing null fills the marker slot. For each set bit in mask0, the constructor
        // ignores the value passed at that position and uses the declared default.
        return localConstructor.newInstance(payload_version, provider, game_key, event_name,
                session_id, status, phase, state_revision, view_scope, viewer_user_id,
                viewer_seat_index, ended_reason, session, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: LantaRenTrixWsPayloadDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 13 names are written on every call. Null properties go through the nullable
        // adapters, so whether they appear in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("payload_version")
        intAdapter.toJson(writer, value_.payload_version)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        writer.name("game_key")
        nullableStringAdapter.toJson(writer, value_.game_key)
        writer.name("event_name")
        nullableStringAdapter.toJson(writer, value_.event_name)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.session_id)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("phase")
        nullableStringAdapter.toJson(writer, value_.phase)
        writer.name("state_revision")
        longAdapter.toJson(writer, value_.state_revision)
        writer.name("view_scope")
        nullableStringAdapter.toJson(writer, value_.view_scope)
        writer.name("viewer_user_id")
        nullableIntAdapter.toJson(writer, value_.viewer_user_id)
        writer.name("viewer_seat_index")
        nullableIntAdapter.toJson(writer, value_.viewer_seat_index)
        writer.name("ended_reason")
        nullableStringAdapter.toJson(writer, value_.ended_reason)
        writer.name("session")
        nullableLantaRenTrixSessionDtoAdapter.toJson(writer, value_.session)
        writer.endObject()
    }

    /**
     * Returns GeneratedJsonAdapter(LantaRenTrixWsPayloadDto); 47 is only the builder's starting
     * capacity.
     */
    public override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("LantaRenTrixWsPayloadDto").append(')') }
}
