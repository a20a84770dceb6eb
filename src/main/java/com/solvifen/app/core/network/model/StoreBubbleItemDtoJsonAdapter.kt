/*
 * Converts StoreBubbleItemDto to and from JSON with Moshi. Reading keeps the five properties
 * without defaults in nullable locals, so an absent key is caught with Util.missingProperty. Only
 * sort and min_price_diamonds are tracked in mask0. When both are present, the constructor is
 * called directly; otherwise a cached reflective defaults constructor supplies their defaults.
 * Writing emits all seven keys in a fixed order, and price_options goes through a list adapter
 * that Moshi resolves for the element type.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreBubbleItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StoreBubbleItemDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "cover_url",
        "bubble_url", "sort", "min_price_diamonds", "price_options")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Built from a parameterized List type, so Moshi picks the element adapter for
     * StoreBubblePriceOptionDto.
     */
    private val listOfStoreBubblePriceOptionDtoAdapter:
            JsonAdapter<List<StoreBubblePriceOptionDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            StoreBubblePriceOptionDto::class.java), emptySet(), "price_options")

    /**
     * Set the first time the defaults path runs and reused afterwards. Concurrent first calls may
     * each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<StoreBubbleItemDto>? = null

    override fun fromJson(reader: JsonReader): StoreBubbleItemDto {
        // Required values start as null, so a missing key can be told apart from one that was
        // read. sort and minPriceDiamonds start at 0 and rely on mask0 instead.
        var id: Int? = null
        var name: String? = null
        var coverUrl: String? = null
        var bubbleUrl: String? = null
        var sort: Int = 0
        var minPriceDiamonds: Int = 0
        var priceOptions: List<StoreBubblePriceOptionDto>? = null
        // Only bits 4 (16) and 5 (32) are ever cleared; they match the positions of sort and
        // min_price_diamonds among the constructor parameters.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a key throws here through unexpectedNull. This is separate from
                // the missingProperty error raised after the loop when a key is absent.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> coverUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover_url",
                        "cover_url", reader)
                3 -> bubbleUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bubble_url",
                        "bubble_url", reader)
                4 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                            reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    minPriceDiamonds = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("min_price_diamonds", "min_price_diamonds", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> priceOptions = listOfStoreBubblePriceOptionDtoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("price_options", "price_options", reader)
            }
        }
        reader.endObject()
        // -49 is -1 with bits 4 and 5 cleared, which means both defaulted keys were read. If the
        // JSON omits sort, mask0 ends as -33, bit 4 stays set, and the else branch runs.
        if (mask0 == -49) {
            // All parameters with defaults are set, invoke the constructor directly
            return StoreBubbleItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                cover_url = coverUrl ?: throw Util.missingProperty("cover_url", "cover_url", reader),
                bubble_url = bubbleUrl ?: throw Util.missingProperty("bubble_url", "bubble_url",
                        reader),
                sort = sort,
                min_price_diamonds = minPriceDiamonds,
                price_options = priceOptions ?: throw Util.missingProperty("price_options",
                        "price_options", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<StoreBubbleItemDto> =
                this.constructorRef ?:
                StoreBubbleItemDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments are evaluated first, so a missing required key throws before the
            // reflective call. With bit 4 still set, the constructor ignores the passed 0 and uses
            // sort's default, 0.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                coverUrl ?: throw Util.missingProperty("cover_url", "cover_url", reader),
                bubbleUrl ?: throw Util.missingProperty("bubble_url", "bubble_url", reader),
                sort,
                minPriceDiamonds,
                priceOptions ?: throw Util.missingProperty("price_options", "price_options", reader),
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws; callers with nullable values need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: StoreBubbleItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written, defaulted ones included, in the same order as options.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("cover_url")
        stringAdapter.toJson(writer, value_.cover_url)
        writer.name("bubble_url")
        stringAdapter.toJson(writer, value_.bubble_url)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.name("min_price_diamonds")
        intAdapter.toJson(writer, value_.min_price_diamonds)
        writer.name("price_options")
        listOfStoreBubblePriceOptionDtoAdapter.toJson(writer, value_.price_options)
        writer.endObject()
    }

    /**
     * A capacity of 40 is the exact result length: 21 characters of prefix, 18 for
     * StoreBubbleItemDto and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("StoreBubbleItemDto").append(')')
    }
}
