/*
 * Converts JSON objects to InvitationEarningsPageDto, a page of earning records plus cursor
 * fields, and back using Moshi. The records list is parsed element by element through Moshi's
 * adapter for InvitationEarningDto. A four-bit mask tracks which keys appeared. If all four
 * appeared, fromJson uses the plain constructor; otherwise it uses a cached reflective constructor
 * that fills defaults. toJson always writes all four keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationEarningsPageDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationEarningsPageDto>() {
    @Volatile
    private var constructorRef: Constructor<InvitationEarningsPageDto>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "records", "has_more", "next_cursor_ts", "next_cursor_id"
    )

    /**
     * The type is built as a parameterized List<InvitationEarningDto>, so each element is read by
     * the element adapter.
     */
    private val listOfInvitationEarningDtoAdapter: JsonAdapter<List<InvitationEarningDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        InvitationEarningDto::class.java), emptySet(), "records")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "has_more")

    /**
     * The boxed Long type lets a JSON null through as null. Both cursor fields share this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "next_cursor_ts")

    /**
     * The capacity of 47 equals the length of "GeneratedJsonAdapter(InvitationEarningsPageDto)":
     * 21 + 25 + 1.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("InvitationEarningsPageDto").append(')') }

    override fun fromJson(reader: JsonReader): InvitationEarningsPageDto {
        // records starts as null rather than empty. The mask, not this value, decides whether the
        // default list is used.
        var records: List<InvitationEarningDto>? = null
        var has_more: Boolean = false
        var next_cursor_ts: Long? = null
        var next_cursor_id: Long? = null
        // 每读到一个字段就清掉对应的位，缺失的字段交给构造函数的默认值
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    records = listOfInvitationEarningDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("records", "records", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // has_more may be absent, in which case the constructor default applies, but
                    // an explicit null throws.
                    has_more = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_more",
                        "has_more", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // A JSON null and a missing key differ here only in whether bit 0x4 gets
                    // cleared.
                    next_cursor_ts = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    next_cursor_id = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -16 means the low four bits were cleared, so all four keys were read.
        if (mask == -16) {
            // The cast holds because bit 0x1 is cleared only after a non-null list has been
            // assigned.
            return InvitationEarningsPageDto(records as List<InvitationEarningDto>, has_more,
                next_cursor_ts, next_cursor_id)
        }
        // Example: a page without next_cursor_id leaves bit 0x8 set, giving a mask of -16 or 0x8 =
        // -8, so this path runs. The signature is List, boolean, two boxed Longs, the Int mask,
        // then the marker.
        val constructor = this.constructorRef ?: InvitationEarningsPageDto::class.java.getDeclaredConstructor(
            List::class.java, Boolean::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults, and the final
        // null fills the marker slot.
        return constructor.newInstance(records, has_more, next_cursor_ts, next_cursor_id, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: InvitationEarningsPageDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. How null cursors are written follows the
        // writer's null handling.
        writer.beginObject()
        writer.name("records")
        listOfInvitationEarningDtoAdapter.toJson(writer, value_.records)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts")
        nullableLongAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id")
        nullableLongAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
