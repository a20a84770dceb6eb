/*
 * Converts RewardInboxListResponseDto to and from a JSON object with the keys items and
 * next_cursor, passing each value to a Moshi adapter built once in the constructor. fromJson reads
 * keys in any order, skips unknown keys and records in a bit mask which of the two keys appeared.
 * If both keys appeared, it calls the data class constructor. Otherwise it passes the mask to a
 * cached reflective defaults constructor, so absent keys take the class's default values. toJson
 * always writes both keys in a fixed order.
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
 * A `JsonAdapter` for [RewardInboxListResponseDto] with the following signature:
 *
 * ```
 * @JsonClass(generateAdapter = true)
 * data class RewardInboxListResponseDto(
 *     val items: List<RewardInboxItemDto> = ...,
 *     val next_cursor: Int? = ...
 * )
 * ```
 */
public class RewardInboxListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RewardInboxListResponseDto>() {
    /**
     * The position of each name sets its selectName index: items is 0 and next_cursor is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "next_cursor")

    private val listOfRewardInboxItemDtoAdapter: JsonAdapter<List<RewardInboxItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RewardInboxItemDto::class.java),
        emptySet(), "items")

    /**
     * The boxed Integer type lets an explicit JSON null be read and stored as null, so no null
     * check follows this read.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "next_cursor")

    @Volatile
    private var constructorRef: Constructor<RewardInboxListResponseDto>? = null

    public override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("RewardInboxListResponseDto").append(')') }

    public override fun fromJson(reader: JsonReader): RewardInboxListResponseDto {
        var items: List<RewardInboxItemDto>? = null
        var next_cursor: Int? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for items throws instead of being stored, because the property
                    // type is non-null.
                    items = listOfRewardInboxItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    // Clears bit 0; for example, -1 (all bits set) becomes -2.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    next_cursor = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared (…11100 in two's complement), so both keys were read.
        if (mask0 == -4) {
            // All properties were present, call the constructor directly.
            return RewardInboxListResponseDto(
                items = items as List<RewardInboxItemDto>,
                next_cursor = next_cursor,
            )
        }
        // Call the synthetic constructor so missing properties take their defaults.
        val localConstructor: Constructor<RewardInboxListResponseDto> = this.constructorRef
            ?: RewardInboxListResponseDto::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // A bit still set in mask0 marks an absent argument that the constructor replaces with its
        // default. If only items arrived, mask0 is -3 and next_cursor takes its default. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(items, next_cursor, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: RewardInboxListResponseDto?) {
        // Null values are refused; wrapping the adapter with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfRewardInboxItemDtoAdapter.toJson(writer, value_.items)
        writer.name("next_cursor")
        nullableIntAdapter.toJson(writer, value_.next_cursor)
        writer.endObject()
    }
}
