/*
 * Converts between JSON and ObvoTorPackageListDto, whose only field is the items list. fromJson
 * skips unknown keys, reads items through a parameterized List adapter and uses a one-bit mask to
 * track whether the key appeared. A list that was read goes straight to the constructor. If the
 * key is absent, null goes through the cached synthetic constructor so the emptyList default
 * applies.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ObvoTorPackageListDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ObvoTorPackageListDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Each element is read and written by the adapter that Moshi resolves for
     * ObvoTorPackageItemDto.
     */
    private val listOfObvoTorPackageItemDtoAdapter: JsonAdapter<List<ObvoTorPackageItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ObvoTorPackageItemDto::class.java,
            ),
            emptySet(),
            "items",
        )

    @Volatile
    private var constructorRef: Constructor<ObvoTorPackageListDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ObvoTorPackageListDto)"

    override fun fromJson(reader: JsonReader): ObvoTorPackageListDto {
        reader.beginObject()

        var localConstructorMask: Int = -1
        var items: List<ObvoTorPackageItemDto>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for items fails here instead of falling back to the empty-list
                    // default; only an absent key gets that default.
                    items =
                        listOfObvoTorPackageItemDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                    localConstructorMask = localConstructorMask and 0xFFFFFFFE.toInt()
                }
            }
        }

        reader.endObject()

        // Bit 0 is cleared only when items was read, so the !! below cannot fail.
        if (localConstructorMask == 0xFFFFFFFE.toInt()) {
            return ObvoTorPackageListDto(items = items!!)
        }

        val ctor =
            constructorRef
                ?: ObvoTorPackageListDto::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }

        // This is reached only when items was absent. The mask stays -1 with bit 0 set, so the
        // constructor ignores the null and uses emptyList().
        return ctor.newInstance(items, localConstructorMask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ObvoTorPackageListDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfObvoTorPackageItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
