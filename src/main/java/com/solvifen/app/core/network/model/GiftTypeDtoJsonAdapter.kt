/*
 * Reads and writes GiftTypeDto JSON where each of the four keys is optional, letting the class's
 * own defaults fill in absent keys. fromJson records which keys appeared as cleared bits in mask0;
 * when all four appeared it calls the normal constructor, otherwise it calls Kotlin's synthetic
 * defaults constructor with the mask so that unread parameters take their declared defaults. That
 * constructor is looked up by reflection once and cached in constructorRef.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
public class GiftTypeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GiftTypeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sort", "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("GiftTypeDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): GiftTypeDto {
        // These zeros are placeholders only: for any key not read, its mask bit stays set and the
        // defaults constructor ignores the passed value, so a missing status becomes 1, not 0.
        var id: Int? = 0
        var name: String? = null
        var sort: Int? = 0
        var status: Int? = 0
        // -1 has all bits set; bit 0 stands for id, bit 1 for name, bit 2 for sort and bit 3 for
        // status, and each branch below clears its bit when that key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // name accepts JSON null, while the three int keys throw on null.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort",
                        reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all four bits cleared the mask equals 0xfffffff0; for example a body with only id
        // and sort leaves bits 1 and 3 set, giving 0xfffffffa, which takes the reflective branch.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GiftTypeDto(
                id = id!!,
                name = name,
                sort = sort!!,
                status = status!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            val localConstructor: Constructor<GiftTypeDto> = this.constructorRef ?:
                GiftTypeDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Arguments follow the synthetic constructor's signature: the four fields, then the
            // mask, then null for the marker parameter.
            return localConstructor.newInstance(
                id,
                name,
                sort,
                status,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: GiftTypeDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("sort")
        intAdapter.toJson(writer, value.sort)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * Volatile makes a constructor cached by one thread visible to others; concurrent first calls
     * may each look it up, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<GiftTypeDto>? = null
}
