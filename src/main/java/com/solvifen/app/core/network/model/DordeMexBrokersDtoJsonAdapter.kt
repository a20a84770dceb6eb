/*
 * Converts DordeMexBrokersDto to and from JSON by passing each field to a child adapter obtained
 * from Moshi. fromJson records which keys appeared in a bitmask. When both appeared it calls the
 * plain constructor; otherwise it calls the reflective default-argument constructor, so Kotlin
 * defaults fill the gaps. toJson always writes both keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexBrokersDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexBrokersDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "summary")
    private val listOfDordeMexBrokerItemDtoAdapter: JsonAdapter<List<DordeMexBrokerItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DordeMexBrokerItemDto::class.java), emptySet(), "items")
    private val dordeMexBrokersSummaryDtoAdapter: JsonAdapter<DordeMexBrokersSummaryDto> =
        moshi.adapter(DordeMexBrokersSummaryDto::class.java, emptySet(), "summary")

    @Volatile
    private var constructorRef: Constructor<DordeMexBrokersDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexBrokersDto)"

    override fun fromJson(reader: JsonReader): DordeMexBrokersDto {
        var localItems: List<DordeMexBrokerItemDto>? = null
        var localSummary: DordeMexBrokersSummaryDto? = null
        // Bit 0 stands for items and bit 1 for summary; a bit still set at the end means that key
        // never appeared and its default is wanted.
        var mask = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localItems = listOfDordeMexBrokerItemDtoAdapter.fromJson(reader)
                    // An explicit JSON null is rejected rather than defaulted, since neither
                    // property is nullable.
                    if (localItems == null) throw Util.unexpectedNull("items", "items", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    localSummary = dordeMexBrokersSummaryDtoAdapter.fromJson(reader)
                    if (localSummary == null) throw Util.unexpectedNull("summary", "summary", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    // Unknown keys give -1 and are skipped together with their value; a repeated
                    // key is read again and the later value wins.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing both bits leaves 0xFFFFFFFC, so every property came from JSON. Example: a body
        // with only items leaves 0xFFFFFFFE, skips this branch, and the constructor below builds a
        // default summary.
        if (mask == 0xFFFFFFFC.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DordeMexBrokersDto(
                items = localItems as List<DordeMexBrokerItemDto>,
                summary = localSummary as DordeMexBrokersSummaryDto,
            )
        }

        val localConstructor = constructorRef ?: DordeMexBrokersDto::class.java.getDeclaredConstructor(
            List::class.java,
            DordeMexBrokersSummaryDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            localItems,
            localSummary,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DordeMexBrokersDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfDordeMexBrokerItemDtoAdapter.toJson(writer, value.items)
        writer.name("summary")
        dordeMexBrokersSummaryDtoAdapter.toJson(writer, value.summary)
        writer.endObject()
    }
}
