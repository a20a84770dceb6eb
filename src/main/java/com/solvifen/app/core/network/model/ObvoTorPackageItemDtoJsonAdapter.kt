/*
 * Converts between JSON objects and ObvoTorPackageItemDto with Moshi, mapping seven snake_case
 * keys onto constructor parameters. fromJson reads keys into local variables and records in a
 * bitmask which of status, sort and title appeared. If all three appeared, it calls the
 * constructor directly. Otherwise it calls the synthetic default-argument constructor by
 * reflection and caches that constructor in a volatile field. toJson writes every field back in
 * the same fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ObvoTorPackageItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObvoTorPackageItemDto>() {
    /**
     * Each key's index here is the branch number that selectName returns in fromJson, so
     * reordering the keys means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "kind", "days", "price_diamonds", "status", "sort", "title")

    /**
     * All six Int fields share this adapter, and a JSON null read through it is turned into an
     * unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Concurrent first calls may each look the constructor up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ObvoTorPackageItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ObvoTorPackageItemDto)"

    override fun fromJson(reader: JsonReader): ObvoTorPackageItemDto {
        reader.beginObject()

        // All bits start set. A cleared bit marks a parameter that was read from JSON, and the
        // synthetic constructor uses the default for each parameter whose bit is still set.
        var localConstructorMask: Int = -1
        var id: Int? = null
        var kind: Int? = null
        var days: Int? = null
        var price_diamonds: Int? = null
        // Zero is only a placeholder: if status or sort never appears, its bit stays set and the
        // constructor default replaces the zero.
        var status: Int = 0
        var sort: Int = 0
        var title: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value so the reader stays
                    // aligned for the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> kind =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("kind", "kind", reader)

                2 -> days =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("days", "days", reader)

                3 -> price_diamonds =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)

                4 -> {
                    status =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                    // This clears bit 4 (0x10), the position of status among the constructor
                    // parameters; sort and title clear bits 5 and 6.
                    localConstructorMask = localConstructorMask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    sort =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sort", "sort", reader)
                    localConstructorMask = localConstructorMask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    // An explicit JSON null still clears the bit, so null is passed instead of any
                    // default.
                    title = nullableStringAdapter.fromJson(reader)
                    localConstructorMask = localConstructorMask and 0xFFFFFFBF.toInt()
                }
            }
        }

        reader.endObject()

        // This constant is -1 with bits 4, 5 and 6 cleared. For example, an object without sort
        // leaves the mask at 0xFFFFFFEF, fails this test and takes the reflective path.
        if (localConstructorMask == 0xFFFFFF8F.toInt()) {
            return ObvoTorPackageItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                days = days ?: throw Util.missingProperty("days", "days", reader),
                price_diamonds =
                    price_diamonds
                        ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader),
                status = status,
                sort = sort,
                title = title,
            )
        }

        // Checking here reports a missing field by its name instead of failing inside newInstance.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (kind == null) throw Util.missingProperty("kind", "kind", reader)
        if (days == null) throw Util.missingProperty("days", "days", reader)
        if (price_diamonds == null) {
            throw Util.missingProperty("price_diamonds", "price_diamonds", reader)
        }

        // The parameter types follow the constructor's declaration order, then the Int mask and
        // the marker that select the synthetic overload.
        val ctor =
            constructorRef
                ?: ObvoTorPackageItemDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }

        return ctor.newInstance(
            id,
            kind,
            days,
            price_diamonds,
            status,
            sort,
            title,
            localConstructorMask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ObvoTorPackageItemDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("kind")
        intAdapter.toJson(writer, value_.kind)

        writer.name("days")
        intAdapter.toJson(writer, value_.days)

        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)

        writer.name("status")
        intAdapter.toJson(writer, value_.status)

        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.endObject()
    }
}
