/*
 * Converts FendeViaRulesResponseDto to and from JSON by delegating the items array to a
 * List<FendeViaRuleItemDto> adapter obtained from Moshi. That adapter passes each element through
 * the element type's adapter. fromJson records with one mask bit whether items appeared. If it did
 * not, fromJson builds the object through a cached reflective constructor so the data class
 * supplies its empty-list default.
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
 * Reads and writes FendeViaRulesResponseDto, with a single optional property.
 */
class FendeViaRulesResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FendeViaRulesResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfFendeViaRuleItemDtoAdapter:
            JsonAdapter<List<FendeViaRuleItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            FendeViaRuleItemDto::class.java), emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<FendeViaRulesResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"FendeViaRulesResponseDto"})"

    override fun fromJson(reader: JsonReader): FendeViaRulesResponseDto {
        var items: List<FendeViaRuleItemDto>? = null
        // Bit 0 stands for items and is cleared only once a non-null list has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for items throws rather than falling back to the empty
                    // default; only an absent key gets the default.
                    items = listOfFendeViaRuleItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 is clear, so items was read and can be passed directly. A body
        // like {} keeps mask0 at -1.
        if (mask0 == 0xfffffffe.toInt()) {
            return FendeViaRulesResponseDto(
                items = items as List<FendeViaRuleItemDto>,
            )
        } else {
            val localConstructor: Constructor<FendeViaRulesResponseDto> = constructorRef ?:
                FendeViaRulesResponseDto::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it }
            // With bit 0 still set, the null items argument is ignored and the constructor
            // substitutes emptyList().
            return localConstructor.newInstance(items, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: FendeViaRulesResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        // An empty list is written as [], so the items key is always present.
        listOfFendeViaRuleItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
