/*
 * Converts between JSON objects and InvitationInviteesPageDto using Moshi, with the same mask
 * scheme as the invitee adapter. fromJson clears one bit of mask0 for each recognized key. If all
 * four keys were present it calls the constructor directly; otherwise it uses a cached reflective
 * defaults constructor. toJson writes the four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationInviteesPageDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InvitationInviteesPageDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("records", "has_more",
        "next_cursor_ts", "next_cursor_id")

    /**
     * Built from a parameterized List type, so Moshi supplies a list adapter that reads each
     * element with the adapter it resolves for InvitationInviteeDto; one bad record fails the
     * whole page.
     */
    private val listOfInvitationInviteeDtoAdapter:
            JsonAdapter<List<InvitationInviteeDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            InvitationInviteeDto::class.java), emptySet(), "records")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "has_more")

    /**
     * Uses the boxed Long type, so JSON null is a legal value here; it is shared by next_cursor_ts
     * and next_cursor_id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "next_cursor_ts")

    @Volatile
    private var constructorRef: Constructor<InvitationInviteesPageDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InvitationInviteesPageDto)"

    override fun fromJson(reader: JsonReader): InvitationInviteesPageDto {
        // records starts null, but !! is applied to it only on the path where its bit was cleared
        // after a non-null read.
        var records: List<InvitationInviteeDto>? = null
        var has_more: Boolean? = false
        var next_cursor_ts: Long? = null
        var next_cursor_id: Long? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    records = listOfInvitationInviteeDtoAdapter.fromJson(reader)
                    if (records == null) {
                        // A JSON null for records is an error, even though an absent records key
                        // gets the constructor's empty-list default.
                        throw Util.unexpectedNull("records", "records", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    has_more = booleanAdapter.fromJson(reader)
                    if (has_more == null) {
                        throw Util.unexpectedNull("has_more", "has_more", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    next_cursor_ts = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    next_cursor_id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 are clear. Example: a body with only records and has_more
        // clears bits 0 and 1, so mask0 is 0xfffffffc and the defaults constructor sets both
        // cursors to null.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return InvitationInviteesPageDto(
                records = records!!,
                has_more = has_more!!,
                next_cursor_ts = next_cursor_ts,
                next_cursor_id = next_cursor_id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<InvitationInviteesPageDto> = this.constructorRef ?:
                InvitationInviteesPageDto::class.java.getDeclaredConstructor(List::class.java,
                    Boolean::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Caching the constructor means only the first incomplete page pays for the
                    // reflective lookup.
                    this.constructorRef = it }
            // The mask decides which of these arguments are replaced by defaults, and the trailing
            // null fills the marker parameter; argument order must match the types passed to
            // getDeclaredConstructor.
            return localConstructor.newInstance(
                records,
                has_more,
                next_cursor_ts,
                next_cursor_id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvitationInviteesPageDto?) {
        if (value_ == null) {
            // Rejects null input; use nullSafe() to write nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("records")
        listOfInvitationInviteeDtoAdapter.toJson(writer, value_.records)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts")
        // Null cursors go through the writer's null handling, so its serializeNulls setting
        // decides whether these keys are emitted.
        nullableLongAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id")
        nullableLongAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
