/*
 * Converts StoreBubblesResponseDto to and from JSON through Moshi and hands the items array to an
 * adapter that Moshi resolves for List<StoreBubbleItemDto>. fromJson records in a bit mask whether
 * next_cursor appeared. It then picks the primary constructor or a cached reflective defaults
 * constructor to match. toJson writes both fields, including a null cursor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreBubblesResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StoreBubblesResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "next_cursor")

    /**
     * This adapter is resolved once for the parameterized type, so parsing each element depends on
     * whatever adapter Moshi supplies for StoreBubbleItemDto.
     */
    private val listOfStoreBubbleItemDtoAdapter: JsonAdapter<List<StoreBubbleItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StoreBubbleItemDto::class.java),
            emptySet(), "items")

    /**
     * The adapter is nullable, so an explicit JSON null for next_cursor is accepted instead of
     * throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "next_cursor")

    @Volatile
    private var constructorRef: Constructor<StoreBubblesResponseDto>? = null

    /**
     * 45 is 21 prefix characters, plus 23 for the class name, plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("StoreBubblesResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): StoreBubblesResponseDto {
        var items: List<StoreBubbleItemDto>? = null
        var nextCursor: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> items = this.listOfStoreBubbleItemDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> {
                    nextCursor = this.nullableIntAdapter.fromJson(reader)
                    // Bit 1 is cleared even when the value is null, so "next_cursor": null gives a
                    // mask0 of -3 and takes the direct constructor path.
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 means the defaulted next_cursor field was present in the JSON
        if (mask0 == -3) {
            return StoreBubblesResponseDto(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                next_cursor = nextCursor
            )
        } else {
            // This branch is reached only when next_cursor was absent. mask0 stays -1 with bit 1
            // set, so the constructor applies the null default, which gives the same result as an
            // explicit null.
            val localConstructor = this.constructorRef ?: StoreBubblesResponseDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                    it }
            return localConstructor.newInstance(
                items ?: throw Util.missingProperty("items", "items", reader),
                nextCursor,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: StoreBubblesResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        this.listOfStoreBubbleItemDtoAdapter.toJson(writer, value.items)
        writer.name("next_cursor")
        // Moshi's writer drops a null name-value pair unless serializeNulls is enabled.
        this.nullableIntAdapter.toJson(writer, value.next_cursor)
        writer.endObject()
    }
}
