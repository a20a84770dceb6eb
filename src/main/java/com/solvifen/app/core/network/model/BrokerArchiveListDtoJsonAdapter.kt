/*
 * Converts BrokerArchiveListDto to and from a JSON object with the keys "items" and "total", using
 * a Moshi adapter for List<BrokerArchiveItemDto> and one for Int. fromJson tracks the keys it saw
 * in a bit mask. It uses the direct constructor when both keys appeared, or a cached reflective
 * constructor that fills in defaults for missing keys. An explicit JSON null for either key fails
 * instead of falling back to a default.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BrokerArchiveListDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BrokerArchiveListDto>() {

    /**
     * Index 0 is "items" and index 1 is "total", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

    private val listOfBrokerArchiveItemDtoAdapter: JsonAdapter<List<BrokerArchiveItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BrokerArchiveItemDto::class.java),
            emptySet(), "items")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "total")

    @Volatile
    private var constructorRef: Constructor<BrokerArchiveListDto>? = null

    override fun fromJson(reader: JsonReader): BrokerArchiveListDto {
        var items: List<BrokerArchiveItemDto>? = null
        // total starts at 0 rather than null because newInstance must unbox it into a primitive
        // int parameter. When the key is absent, the mask makes the constructor use its default of
        // 0 anyway.
        var total: Int? = 0
        // A cleared bit 0 means items was read and a cleared bit 1 means total was read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfBrokerArchiveItemDtoAdapter.fromJson(reader)
                    if (items == null) {
                        // Util.unexpectedNull builds a JsonDataException naming the field and the
                        // reader's path, so a null list stops parsing here.
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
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
        // For example, JSON of {"items": []} clears only bit 0, giving -3. The constructor below
        // then keeps items and substitutes the default total of 0.
        return if (mask0 == -4) {
            @Suppress("UNCHECKED_CAST")
            BrokerArchiveListDto(
                items = items as List<BrokerArchiveItemDto>,
                total = total as Int,
            )
        } else {
            // This is looked up once and reused. The two Int parameters are the total value and
            // the defaults mask, and the marker parameter is passed as null.
            val localConstructor: Constructor<BrokerArchiveListDto> = this.constructorRef ?:
                BrokerArchiveListDto::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                items,
                total,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BrokerArchiveListDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfBrokerArchiveItemDtoAdapter.toJson(writer, value.items)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BrokerArchiveListDto").append(')')
    }
}
