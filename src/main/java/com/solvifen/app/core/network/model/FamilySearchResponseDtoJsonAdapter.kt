/*
 * Converts FamilySearchResponseDto to and from JSON with Moshi. fromJson reads query and items
 * into locals and clears one mask bit for each key seen. When both were seen it calls the plain
 * constructor. Otherwise it passes the mask to a cached defaults constructor so absent keys take
 * their declared defaults. toJson writes both keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FamilySearchResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FamilySearchResponseDto>() {

    /**
     * Looked up once and reused; it is volatile so a constructor stored by one thread is seen by
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<FamilySearchResponseDto>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("query", "items")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "query")
    private val listOfFamilyRankItemDtoAdapter: JsonAdapter<List<FamilyRankItemDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, FamilyRankItemDto::class.java),
        emptySet(),
        "items",
    )

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter(FamilySearchResponseDto)") }

    /**
     * The unchecked cast is on the items list, which the mask check proves was set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): FamilySearchResponseDto? {
        var query: String? = null
        var items: List<FamilyRankItemDto>? = null
        // One bit per field; a cleared bit means the field was present
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, unlike an absent key, which falls back to
                    // the default.
                    query = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("query", "query", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    items = listOfFamilyRankItemDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 were both cleared, so both locals are non-null and the
        // casts below hold.
        if (mask0 == 0xfffffffc.toInt()) {
            return FamilySearchResponseDto(
                query = query as String,
                items = items as List<FamilyRankItemDto>,
            )
        } else {
            // Use the synthetic defaults constructor so missing fields get their defaults
            val localConstructor: Constructor<FamilySearchResponseDto> = this.constructorRef
                ?: FamilySearchResponseDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: {"items":[]} leaves mask0 at 0xfffffffd, so the set bit 0 makes the
            // constructor fill query from its default while items is used as read. {} leaves -1,
            // so both fields get their defaults.
            return localConstructor.newInstance(query, items, mask0, null)
        }
    }

    /**
     * Rejects a null value rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FamilySearchResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("query"); stringAdapter.toJson(writer, value.query)
        writer.name("items"); listOfFamilyRankItemDtoAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
