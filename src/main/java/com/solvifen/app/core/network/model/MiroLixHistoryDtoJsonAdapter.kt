/*
 * Moshi adapter that reads and writes MiroLixHistoryDto using the JSON keys items, pagination and
 * has_more. fromJson walks the object once and passes each known key to a nested adapter built in
 * the constructor. It then builds the DTO either directly or through a cached defaults
 * constructor, depending on whether has_more was seen. toJson writes the same three keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MiroLixHistoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MiroLixHistoryDto>() {
    /**
     * selectName returns the index into this list, so the when branches 0, 1 and 2 must keep the
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "items",
        "pagination",
        "has_more",
    )

    private val listOfMiroLixHistoryItemDtoAdapter: JsonAdapter<List<MiroLixHistoryItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                MiroLixHistoryItemDto::class.java,
            ),
            emptySet(),
            "items",
        )

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java,
        ),
        emptySet(),
        "pagination",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "hasMore",
    )

    /**
     * Filled by the first reflective lookup; if two threads race, the lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<MiroLixHistoryDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MiroLixHistoryDto)"

    override fun fromJson(reader: JsonReader): MiroLixHistoryDto {
        var items: List<MiroLixHistoryItemDto>? = null
        var pagination: Map<String, Any?>? = null
        var hasMore: Boolean? = null
        // Bit mask of parameters left to their defaults, starting with every bit set; clearing bit
        // 2 (value 4) marks hasMore as supplied, which turns -1 into -5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their values, and a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for items is rejected here, while an absent key is caught later
                // by missingProperty.
                0 -> items = listOfMiroLixHistoryItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                1 -> pagination = nullableMapOfStringAnyAdapter.fromJson(reader)
                2 -> {
                    hasMore = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // -5 means has_more was read, so the plain constructor can be called without reflection.
        if (mask0 == -5) {
            return MiroLixHistoryDto(
                items = items ?: throw Util.missingProperty("items", "items", reader),
                pagination = pagination,
                hasMore = hasMore,
            )
        }
        // With has_more absent the mask stays -1, and the synthetic defaults constructor (extra
        // mask int plus marker) takes hasMore from its declared default.
        val localConstructor = constructorRef ?: MiroLixHistoryDto::class.java.getDeclaredConstructor(
            List::class.java,
            Map::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            items ?: throw Util.missingProperty("items", "items", reader),
            pagination,
            hasMore,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: MiroLixHistoryDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfMiroLixHistoryItemDtoAdapter.toJson(writer, value_.items)
        writer.name("pagination")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.pagination)
        writer.name("has_more")
        nullableBooleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
