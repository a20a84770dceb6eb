/*
 * Converts between JSON objects and StoreFramesResponseDto, decoding items with the adapter Moshi
 * supplies for List<StoreFrameItemDto>. fromJson requires items, treats next_cursor as optional
 * and nullable, and skips unknown keys. As in the item adapter, a mask records whether next_cursor
 * was present. If it was, the primary constructor is used; otherwise a cached reflective
 * constructor lets the class apply its default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreFramesResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StoreFramesResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items",
        "next_cursor",
    )

    private val listOfStoreFrameItemDtoAdapter: JsonAdapter<List<StoreFrameItemDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, StoreFrameItemDto::class.java),
        emptySet(),
        "items",
    )

    /**
     * The boxed Int type makes a JSON null decode to null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "next_cursor",
    )

    @Volatile
    private var constructorRef: Constructor<StoreFramesResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StoreFramesResponseDto)"

    override fun fromJson(reader: JsonReader): StoreFramesResponseDto {
        var mask = -1
        var items: List<StoreFrameItemDto>? = null
        var nextCursor: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfStoreFrameItemDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                }
                1 -> {
                    // The bit is cleared even for an explicit null, so
                    // {"items":[],"next_cursor":null} takes the direct path with a null cursor.
                    nextCursor = nullableIntAdapter.fromJson(reader)
                    // Clears the default-value bit of the next_cursor parameter.
                    mask = 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -3 is -1 with bit 1 cleared, the bit for next_cursor as the second parameter. An object
        // holding only items keeps mask -1 and uses the reflective constructor.
        if (mask == -3) {
            return StoreFramesResponseDto(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                next_cursor = nextCursor,
            )
        }

        val localConstructor = constructorRef ?: StoreFramesResponseDto::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            items ?: throw Util.missingProperty("items", "items", reader),
            nextCursor,
            mask,
            null,
        )
    }

    /**
     * Both keys are always written, and a null next_cursor is handed to the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: StoreFramesResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfStoreFrameItemDtoAdapter.toJson(writer, value_.items)
        writer.name("next_cursor")
        nullableIntAdapter.toJson(writer, value_.next_cursor)
        writer.endObject()
    }
}
