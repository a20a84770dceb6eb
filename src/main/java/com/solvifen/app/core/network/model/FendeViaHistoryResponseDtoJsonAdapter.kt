/*
 * Converts FendeViaHistoryResponseDto to and from JSON, using adapters fetched from the supplied
 * Moshi once at construction. fromJson walks the object's keys and records in a bit mask which
 * known keys appeared. It then calls either the primary constructor or a cached reflective
 * constructor that fills in the absent values. toJson writes all five keys in a fixed order.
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
 * Reads and writes FendeViaHistoryResponseDto. Keys not listed in options are skipped, and
 * explicit nulls for items or has_more throw.
 */
class FendeViaHistoryResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FendeViaHistoryResponseDto>() {
    /**
     * Index order here is what selectName reports: 0 for items through 4 for next_cursor_id,
     * matching the when branches and mask bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items",
            "next_cursor",
            "has_more",
            "next_cursor_ts",
            "next_cursor_id")

    private val listOfFendeViaHistoryItemDtoAdapter:
            JsonAdapter<List<FendeViaHistoryItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            FendeViaHistoryItemDto::class.java), emptySet(), "items")

    /**
     * One nullable Long adapter is shared by next_cursor, next_cursor_ts and next_cursor_id.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "next_cursor")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "has_more")

    /**
     * Caches the reflective constructor after its first lookup; a concurrent first call at most
     * repeats the lookup and stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FendeViaHistoryResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"FendeViaHistoryResponseDto"})"

    override fun fromJson(reader: JsonReader): FendeViaHistoryResponseDto {
        var items: List<FendeViaHistoryItemDto>? = null
        var next_cursor: Long? = null
        // has_more starts as false, not null, because on the reflective path this value reaches a
        // primitive boolean parameter that cannot take null. When the key is absent, the set mask
        // bit makes the class default replace it.
        var has_more: Boolean? = false
        var next_cursor_ts: Long? = null
        var next_cursor_id: Long? = null
        // Every bit starts set. Bits 0-4 are cleared as items, next_cursor, has_more,
        // next_cursor_ts and next_cursor_id are read, so any bit still set marks a parameter that
        // the default-argument constructor must fill itself.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown key, so both the name and
                    // its value (including nested arrays or objects) are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = listOfFendeViaHistoryItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null is accepted here and stays null, yet the bit is still cleared,
                    // so an explicit null overrides any class default.
                    next_cursor = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    has_more = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("has_more", "has_more", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    next_cursor_ts = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    next_cursor_id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has exactly bits 0-4 clear, meaning every key was read. For example, a body
        // lacking only next_cursor_id leaves mask0 at 0xfffffff0 and takes the reflective branch.
        if (mask0 == 0xffffffe0.toInt()) {
            return FendeViaHistoryResponseDto(
                items = items as List<FendeViaHistoryItemDto>,
                next_cursor = next_cursor,
                has_more = has_more as Boolean,
                next_cursor_ts = next_cursor_ts,
                next_cursor_id = next_cursor_id,
            )
        } else {
            // The Kotlin default-argument constructor takes the five values, then the Int mask,
            // then the marker type.
            val localConstructor: Constructor<FendeViaHistoryResponseDto> = constructorRef ?:
                FendeViaHistoryResponseDto::class.java.getDeclaredConstructor(List::class.java,
                Long::class.javaObjectType, Boolean::class.javaPrimitiveType,
                Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null fills the marker slot; if a key repeated in the input, the last
            // value read is the one passed.
            return localConstructor.newInstance(items, next_cursor, has_more, next_cursor_ts,
                    next_cursor_id, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FendeViaHistoryResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfFendeViaHistoryItemDtoAdapter.toJson(writer, value_.items)
        writer.name("next_cursor")
        // Nulls go through nullableLongAdapter; whether the key then appears in the output depends
        // on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.next_cursor)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts")
        nullableLongAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id")
        nullableLongAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
