/*
 * Reads and writes the JSON object for one page of family earnings log records, mapping six keys
 * to FamilyEarningsLogResponseDto through Moshi delegate adapters for each value type. fromJson
 * accepts keys in any order and skips unknown ones. It also tracks in a bitmask which of has_more,
 * next_cursor_ts and next_cursor_id were read. If all three were read, it calls the constructor
 * directly; otherwise it calls a constructor looked up by reflection, cached in constructorRef,
 * and passes it the mask. toJson writes the same keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FamilyEarningsLogResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FamilyEarningsLogResponseDto>() {
    /**
     * selectName returns an index into this list, so the when branches in fromJson depend on this
     * exact order: "ok" is 0 and "next_cursor_id" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "error_key", "records",
        "has_more", "next_cursor_ts", "next_cursor_id")

    /**
     * Used for both ok and has_more, because the two fields share a type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "ok")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error_key")

    private val listOfFamilyEarningsLogRecordDtoAdapter:
            JsonAdapter<List<FamilyEarningsLogRecordDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FamilyEarningsLogRecordDto::class.java),
        emptySet(), "records")

    /**
     * Uses the boxed Integer type so that a JSON null decodes to Kotlin null; both cursor fields
     * use this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "next_cursor_ts")

    /**
     * Filled on the first reflective parse and reused afterwards; if two threads race here, both
     * simply perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FamilyEarningsLogResponseDto>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("FamilyEarningsLogResponseDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): FamilyEarningsLogResponseDto {
        var ok: Boolean? = null
        var error_key: String? = null
        var records: List<FamilyEarningsLogRecordDto>? = null
        var has_more: Boolean? = false
        var next_cursor_ts: Int? = null
        var next_cursor_id: Int? = null
        // Starts with every bit set. Reading has_more clears bit 3 (0x8), next_cursor_ts clears
        // bit 4 (0x10) and next_cursor_id clears bit 5 (0x20).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its value are both consumed, so the next loop pass starts at
                    // the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null fails here at once, while a missing "ok" key is
                    // reported only after endObject, as a missing property.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok",
                        reader)
                }
                1 -> {
                    // Sets no mask bit, so whether error_key is present never affects which
                    // constructor path runs.
                    error_key = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    records = listOfFamilyEarningsLogRecordDtoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("records", "records", reader)
                }
                3 -> {
                    has_more = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("has_more", "has_more", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    next_cursor_ts = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    next_cursor_id = nullableIntAdapter.fromJson(reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // -1 with 0x38 cleared is 0xffffffc7, which is reached only when all three tracked keys
        // were read. For example, if only has_more was read, mask0 is 0xfffffff7 and the
        // reflective branch runs.
        if (mask0 == 0xffffffc7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return FamilyEarningsLogResponseDto(
                ok = ok ?: throw
                        Util.missingProperty("ok", "ok", reader),
                error_key = error_key,
                records = records ?: throw
                        Util.missingProperty("records", "records", reader),
                has_more = has_more ?: false,
                next_cursor_ts = next_cursor_ts,
                next_cursor_id = next_cursor_id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
            val localConstructor: Constructor<FamilyEarningsLogResponseDto> =
                this.constructorRef ?:
                        FamilyEarningsLogResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
                String::class.java, List::class.java, Boolean::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The mask is passed as the trailing Int argument, and null fills the marker
            // parameter; ok and records are still required here, just as in the direct branch.
            return localConstructor.newInstance(
                ok ?: throw Util.missingProperty("ok", "ok", reader),
                error_key,
                records ?: throw Util.missingProperty("records", "records", reader),
                has_more,
                next_cursor_ts,
                next_cursor_id,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the keys in the same order as options, and rejects a null DTO instead of writing JSON
     * null.
     */
    public override fun toJson(writer: JsonWriter, value_: FamilyEarningsLogResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("error_key")
        nullableStringAdapter.toJson(writer, value_.error_key)
        writer.name("records")
        listOfFamilyEarningsLogRecordDtoAdapter.toJson(writer, value_.records)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts")
        nullableIntAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id")
        nullableIntAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
