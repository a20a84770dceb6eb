/*
 * Converts FamilyClaimLogResponseDto to and from JSON through Moshi, with each field handled by a
 * child adapter taken from the Moshi instance at construction. Reading gathers fields into locals
 * and notes in a bit mask which defaulted fields appeared. It then builds the object through the
 * primary constructor, or through a defaults constructor found by reflection and cached in
 * constructorRef when any defaulted field was absent. Writing emits all six keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilyClaimLogResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FamilyClaimLogResponseDto>() {

    /**
     * Each name's index here is the number selectName returns in fromJson, so reordering these
     * names changes which branch reads each field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ok", "error_key", "records", "has_more", "next_cursor_ts", "next_cursor_id"
    )

    /**
     * Shared by ok and has_more, since both are non-null booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "ok")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")
    private val listOfFamilyClaimLogRecordDtoAdapter: JsonAdapter<List<FamilyClaimLogRecordDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FamilyClaimLogRecordDto::class.java),
            emptySet(),
            "records"
        )
    /**
     * One adapter serves both cursor fields, and a JSON null comes back as null and is kept.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "next_cursor_ts")

    /**
     * Filled on first use of the defaults path and volatile so other threads see the cached
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FamilyClaimLogResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FamilyClaimLogResponseDto)"

    override fun fromJson(reader: JsonReader): FamilyClaimLogResponseDto? {
        reader.beginObject()
        var okFlag: Boolean? = null
        var errorKey: String? = null
        var records: List<FamilyClaimLogRecordDto>? = null
        var hasMore = false
        var nextCursorTs: Int? = null
        var nextCursorId: Int? = null
        // Bits of parameters with defaults are cleared once the value is read
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null for ok fails here, while a missing ok key fails only after
                // the object ends.
                0 -> okFlag = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ok", "ok", reader)
                1 -> errorKey = nullableStringAdapter.fromJson(reader)
                2 -> records = listOfFamilyClaimLogRecordDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "records",
                        "records",
                        reader
                    )
                3 -> { hasMore = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "has_more",
                        "has_more",
                        reader
                    ); mask = mask and 0x00000008.inv() }
                4 -> { nextCursorTs = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000010.inv() }
                5 -> { nextCursorId = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000020.inv() }
            }
        }
        reader.endObject()
        // -57 is -1 with bits 0x8, 0x10 and 0x20 cleared, so it holds only when all three
        // defaulted keys were read; for example, a body without next_cursor_id leaves -25 and
        // falls through.
        if (mask == -57) {
            val okNonNull = okFlag ?: throw Util.missingProperty("ok", "ok", reader)
            val recordsNonNull = records
                ?: throw Util.missingProperty("records", "records", reader)
            return FamilyClaimLogResponseDto(
                ok = okNonNull, error_key = errorKey, records = recordsNonNull,
                has_more = hasMore, next_cursor_ts = nextCursorTs, next_cursor_id = nextCursorId
            )
        }
        // The signature is the six field types followed by the Int mask and the marker parameter
        // of Kotlin's defaults constructor, where a set bit makes it use the declared default
        // instead of the passed value.
        val localConstructor = constructorRef
            ?: FamilyClaimLogResponseDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        val okNonNull = okFlag ?: throw Util.missingProperty("ok", "ok", reader)
        val recordsNonNull = records
            ?: throw Util.missingProperty("records", "records", reader)
        // The false and null values passed for absent keys are ignored because their mask bits are
        // still set, and the trailing null fills the marker slot.
        return localConstructor.newInstance(
            okNonNull, errorKey, recordsNonNull, hasMore,
            nextCursorTs, nextCursorId, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FamilyClaimLogResponseDto?) {
        // A null value is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written in declaration order, nullable ones included, whatever their
        // value.
        writer.beginObject()
        writer.name("ok"); booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key"); nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("records"); listOfFamilyClaimLogRecordDtoAdapter.toJson(writer, value_.records)
        writer.name("has_more"); booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts"); nullableIntAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id"); nullableIntAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
