/*
 * Converts between JSON objects and DordeMexBrokerCandidatesDto for Moshi. fromJson reads only the
 * items key, skips all others, and records in mask whether items was seen. The mask then selects
 * either the plain constructor or a cached reflective one that supplies the empty-list default.
 * toJson always writes the items key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexBrokerCandidatesDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexBrokerCandidatesDto>() {
    /**
     * Index 0 of this list is the items branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Element parsing is delegated to the adapter Moshi supplies for List of
     * DordeMexMemberItemDto.
     */
    private val listOfDordeMexMemberItemDtoAdapter: JsonAdapter<List<DordeMexMemberItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DordeMexMemberItemDto::class.java),
            emptySet(), "items")

    /**
     * Looked up the first time items is missing, then reused on later calls.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexBrokerCandidatesDto>? = null

    /**
     * Capacity 49 matches the length of the returned text.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("DordeMexBrokerCandidatesDto").append(')') }

    override fun fromJson(reader: JsonReader): DordeMexBrokerCandidatesDto {
        var items: List<DordeMexMemberItemDto>? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = listOfDordeMexMemberItemDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("items", "items", reader)
                    // Clearing bit 0 marks items as supplied, and a JSON null throws instead of
                    // yielding the empty default.
                    mask = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The mask stays -1 only when items never appeared, for example in an empty object {}.
        return if (mask == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            DordeMexBrokerCandidatesDto(
                items = items!!
            )
        } else {
            // Passing null for items with bit 0 set makes the defaults constructor substitute
            // emptyList().
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DordeMexBrokerCandidatesDto> =
                this.constructorRef ?:
                    DordeMexBrokerCandidatesDto::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            localConstructor.newInstance(
                items,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null DTO throws, so callers that need to write nulls wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexBrokerCandidatesDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfDordeMexMemberItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
