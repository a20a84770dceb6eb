/*
 * Reads and writes CpCatalogResponseDto for Moshi, delegating each element to the catalog item
 * adapter through a List adapter. fromJson records in mask0 whether items appeared. If it did, the
 * data class is built directly; otherwise a cached default-argument constructor is called so that
 * items takes its default empty list. toJson always writes the items array.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpCatalogResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CpCatalogResponseDto>() {
    @Volatile
    private var constructorRef: Constructor<CpCatalogResponseDto>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * Moshi resolves List<CpCatalogItemDto> once here, so each element is decoded by whatever
     * adapter this Moshi instance holds for CpCatalogItemDto.
     */
    private val listOfCpCatalogItemDtoAdapter: JsonAdapter<List<CpCatalogItemDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CpCatalogItemDto::class.java),
        emptySet(),
        "items"
    )

    override fun toString(): String = "GeneratedJsonAdapter(CpCatalogResponseDto)"

    override fun fromJson(reader: JsonReader): CpCatalogResponseDto {
        reader.beginObject()
        var items: List<CpCatalogItemDto>? = null
        var mask0 = -1
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfCpCatalogItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                    // -2 is -1 with bit 0 cleared, bit 0 standing for items, the only constructor
                    // parameter.
                    mask0 = -2
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return CpCatalogResponseDto(items as List<CpCatalogItemDto>)
        }
        // Missing "items" falls back to the constructor's default value
        val localConstructor: Constructor<CpCatalogResponseDto> = this.constructorRef
            ?: CpCatalogResponseDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // On this path items is still null and mask0 is -1, so the constructor ignores the null
        // argument and uses the default.
        return localConstructor.newInstance(items, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: CpCatalogResponseDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfCpCatalogItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
