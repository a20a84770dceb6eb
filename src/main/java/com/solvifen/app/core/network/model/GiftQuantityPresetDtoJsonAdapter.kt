/*
 * Converts JSON objects to and from GiftQuantityPresetDto for Moshi. id is required, and title,
 * num and sort fall back to the data class defaults "", 0 and 0 when their keys are absent.
 * fromJson records each defaulted key it reads by clearing a mask bit. It then calls the
 * constructor directly, or a cached defaults constructor found by reflection. toJson writes the
 * four keys in options order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GiftQuantityPresetDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftQuantityPresetDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "title",
        "num",
        "sort")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Holds the constructor that takes the four values, the mask and a marker; fromJson sets it
     * lazily and later partial objects reuse it without another reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GiftQuantityPresetDto>? = null

    /**
     * 43 is 21 for the prefix, 21 for the type name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("GiftQuantityPresetDto").append(')') }

    override fun fromJson(reader: JsonReader): GiftQuantityPresetDto {
        var id: Int? = null
        var title: String? = null
        var num: Int? = 0
        var sort: Int? = 0
        // Bit 0 belongs to id and is never cleared; bits 1, 2 and 3 (values 2, 4 and 8) track
        // title, num and sort.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null id throws here; an absent id is detected only after endObject, on
                // either constructor path.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    num = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("num", "num",
                            reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                            reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 means bits 1–3 are all cleared. Example: {"id":5,"num":2} leaves bits 1 and 3
        // set, so the mask is 0xfffffffb and the reflective branch builds GiftQuantityPresetDto(5,
        // "", 2, 0).
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GiftQuantityPresetDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title as String,
                num = num!!,
                sort = sort!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GiftQuantityPresetDto> = this.constructorRef ?:
                    GiftQuantityPresetDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The set bits of mask0 tell the Kotlin defaults constructor which of title, num and
            // sort to replace with defaults, and the values passed for those parameters are
            // ignored.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title,
                num,
                sort,
                mask0,
                null
            )
        }
    }

    /**
     * A null DTO throws; all four keys are always written, even when they hold default values.
     */
    override fun toJson(writer: JsonWriter, value_: GiftQuantityPresetDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("num")
        intAdapter.toJson(writer, value_.num)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }
}
