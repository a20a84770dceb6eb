/*
 * Reads and writes StoreBubblePriceOptionDto as a JSON object with Moshi, keyed by the snake_case
 * property names. The field adapters are resolved once from the supplied Moshi instance and reused
 * on every call. fromJson reads the object key by key and keeps a bit mask of which defaulted
 * fields it saw. It then calls either the primary constructor or, when a default is still needed,
 * a cached reflective constructor. toJson always writes all five fields.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreBubblePriceOptionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StoreBubblePriceOptionDto>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "price_diamonds",
            "duration_days", "is_hot", "sort")

    /**
     * One Int adapter serves id, price_diamonds, duration_days and sort.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_hot")

    /**
     * The constructor is looked up on first use and cached. Concurrent first calls may each do the
     * lookup, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<StoreBubblePriceOptionDto>? = null

    /**
     * A capacity of 47 is the exact length: 21 characters for the prefix, 25 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("StoreBubblePriceOptionDto").append(')') }

    override fun fromJson(reader: JsonReader): StoreBubblePriceOptionDto {
        var id: Int? = null
        var priceDiamonds: Int? = null
        var durationDays: Int? = null
        var isHot: Boolean = false
        var sort: Int = 0
        // All bits start set. Clearing bit 3 or bit 4 records that is_hot or sort was read from
        // the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for a required field fails here at once, while an absent key fails
                // only after the whole object has been read.
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> priceDiamonds = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)
                2 -> durationDays = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration_days", "duration_days", reader)
                3 -> {
                    isHot = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_hot",
                            "is_hot", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    sort = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                            reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields from
                    // the server don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -25 means both defaulted fields (is_hot, sort) were present in the JSON
        if (mask0 == -25) {
            return StoreBubblePriceOptionDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                price_diamonds = priceDiamonds ?: throw Util.missingProperty("price_diamonds", "price_diamonds",
                        reader),
                duration_days = durationDays ?: throw Util.missingProperty("duration_days",
                        "duration_days", reader),
                is_hot = isHot,
                sort = sort
            )
        } else {
            // The defaults constructor takes the five properties, then the mask, then a marker.
            // For JSON that lacks sort, mask0 is -1 with bit 3 cleared, which is -9. Bit 4 stays
            // set, so sort falls back to 0; bits for parameters without defaults are ignored.
            val localConstructor = this.constructorRef ?: StoreBubblePriceOptionDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                priceDiamonds ?: throw Util.missingProperty("price_diamonds",
                        "price_diamonds", reader),
                durationDays ?: throw Util.missingProperty("duration_days",
                        "duration_days", reader),
                isHot,
                sort,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: StoreBubblePriceOptionDto?) {
        // A null top-level value is rejected here, so nullable call sites need the nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("price_diamonds")
        this.intAdapter.toJson(writer, value.price_diamonds)
        writer.name("duration_days")
        this.intAdapter.toJson(writer, value.duration_days)
        writer.name("is_hot")
        this.booleanAdapter.toJson(writer, value.is_hot)
        writer.name("sort")
        this.intAdapter.toJson(writer, value.sort)
        writer.endObject()
    }
}
