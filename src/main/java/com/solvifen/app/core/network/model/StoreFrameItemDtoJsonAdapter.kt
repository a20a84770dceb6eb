/*
 * Converts between JSON objects and StoreFrameItemDto with Moshi, mapping six snake_case keys to
 * constructor arguments. fromJson reads the keys in any order into locals and skips unknown keys.
 * It rejects explicit nulls and missing keys; only sort may be absent. When sort was read, the
 * primary constructor is called directly; otherwise a cached reflective constructor receives a bit
 * mask so the class supplies its own sort default. toJson writes all six keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreFrameItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StoreFrameItemDto>() {
    /**
     * The position in this list is the index selectName returns, so the when branches in fromJson
     * must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "svga_url",
        "price_diamonds",
        "duration_days",
        "sort",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<StoreFrameItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StoreFrameItemDto)"

    override fun fromJson(reader: JsonReader): StoreFrameItemDto {
        // Each set bit tells the synthetic constructor to use the default for that parameter; -1
        // starts with every bit set, and the bits of parameters without defaults have no effect.
        var mask = -1
        var id: Int? = null
        var name: String? = null
        var svgaUrl: String? = null
        var price: Int? = null
        var duration: Int? = null
        // This is a placeholder only: if sort is never read, its mask bit stays set and the
        // constructor ignores this value.
        var sort: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that appears twice keeps its last value, and an explicit null for any
                    // key throws rather than counting as missing.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    svgaUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("svga_url", "svga_url", reader)
                }
                3 -> {
                    price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)
                }
                4 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration_days", "duration_days", reader)
                }
                5 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
                    // Clears the default-value bit of the sort parameter.
                    mask = 0xffffffdf.toInt()
                }
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the reader
                    // stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -33 is -1 with bit 5 cleared, the bit for sort as the sixth parameter, and that happens
        // only when sort was read. For example, an object with all six keys takes this path, while
        // the same object without sort keeps mask -1 and goes on to the reflective call.
        if (mask == -33) {
            return StoreFrameItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                svga_url = svgaUrl ?: throw Util.missingProperty("svga_url", "svga_url", reader),
                price_diamonds = price ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader),
                duration_days = duration ?: throw Util.missingProperty("duration_days", "duration_days", reader),
                sort = sort!!,
            )
        }

        val localConstructor = constructorRef ?: StoreFrameItemDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // The arguments follow the constructor's parameter list: the six values, then the mask,
        // then null for the marker parameter.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            svgaUrl ?: throw Util.missingProperty("svga_url", "svga_url", reader),
            price ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader),
            duration ?: throw Util.missingProperty("duration_days", "duration_days", reader),
            sort,
            mask,
            null,
        )
    }

    /**
     * A null value is refused here; wrapping the adapter with nullSafe makes it write null
     * instead.
     */
    override fun toJson(writer: JsonWriter, value_: StoreFrameItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("svga_url")
        stringAdapter.toJson(writer, value_.svga_url)
        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)
        writer.name("duration_days")
        intAdapter.toJson(writer, value_.duration_days)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }
}
