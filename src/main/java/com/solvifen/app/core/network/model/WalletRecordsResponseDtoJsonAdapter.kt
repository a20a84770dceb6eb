/*
 * Parses and writes WalletRecordsResponseDto for Moshi, mapping five snake_case keys to its
 * fields. fromJson requires items and treats the other four keys as optional. Each optional key
 * found clears a bit in mask, and the mask decides whether the plain constructor or the cached
 * mask-taking defaults constructor builds the result. A missing items throws a missing-property
 * error on either path, after the whole object has been read. toJson writes all five keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class WalletRecordsResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<WalletRecordsResponseDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "items", "next_cursor", "has_more", "next_cursor_ts",
            "next_cursor_id"
        )

    /**
     * Reads items as a list of WalletRecordItemDto through the adapter Moshi supplies for that
     * element type.
     */
    private val listOfWalletRecordItemDtoAdapter: JsonAdapter<List<WalletRecordItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                WalletRecordItemDto::class.java
            ), setOf(), "items"
        )

    /**
     * Boxed Int adapter, so JSON null reads as Kotlin null; it is shared by all three cursor
     * fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, setOf(),
        "next_cursor"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, setOf(),
        "has_more"
    )

    @Volatile
    private var constructorRef: Constructor<WalletRecordsResponseDto>? = null

    override fun toString(): String {
        return buildString(46) { append("GeneratedJsonAdapter(WalletRecordsResponseDto)") }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): WalletRecordsResponseDto {
        reader.beginObject()
        var items: List<WalletRecordItemDto>? = null
        var next_cursor: Int? = null
        var has_more = false
        var next_cursor_ts: Int? = null
        var next_cursor_id: Int? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // items has no default, so no mask bit is cleared here; its presence is
                    // checked after the loop instead.
                    items = this.listOfWalletRecordItemDtoAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull(
                            "items", "items",
                            reader
                        )
                    }
                }

                1 -> {
                    // An explicit null is stored and still clears the bit, which ends the same as
                    // an absent key, since the default is also null.
                    next_cursor = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // has_more is non-null, so a JSON null throws even though an absent key would
                    // default to false.
                    has_more = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("has_more", "has_more", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    next_cursor_ts = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    next_cursor_id = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 2, 4, 8 and 16 from -1 gives -31, meaning all four optional keys were
        // present. For example, {"items":[],"has_more":true} leaves mask at -5, so the defaults
        // constructor runs and the three cursors come out null.
        if (mask == -31) {
            return WalletRecordsResponseDto(
                items ?: throw Util.missingProperty("items", "items", reader),
                next_cursor, has_more, next_cursor_ts,
                next_cursor_id
            )
        }
        @Suppress("UNCHECKED_CAST")
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // Parameter types follow the five fields in order, then the int mask and the
            // constructor marker.
            localConstructor = WalletRecordsResponseDto::class.java.getDeclaredConstructor(
                MutableList::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        }
        // Checked before invoking, so the reflective call never receives a null list.
        if (items == null) {
            throw Util.missingProperty("items", "items", reader)
        }
        val localInstance: WalletRecordsResponseDto = localConstructor.newInstance(
            items,
            next_cursor, has_more, next_cursor_ts, next_cursor_id, mask, null
        )
        return localInstance
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: WalletRecordsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("items")
        this.listOfWalletRecordItemDtoAdapter.toJson(writer, value_.items)
        writer.name("next_cursor")
        // A null cursor is written as JSON null, which Moshi's writer omits along with its name
        // unless serializeNulls is on.
        this.nullableIntAdapter.toJson(writer, value_.next_cursor)
        writer.name("has_more")
        this.booleanAdapter.toJson(writer, value_.has_more)
        writer.name("next_cursor_ts")
        this.nullableIntAdapter.toJson(writer, value_.next_cursor_ts)
        writer.name("next_cursor_id")
        this.nullableIntAdapter.toJson(writer, value_.next_cursor_id)
        writer.endObject()
    }
}
