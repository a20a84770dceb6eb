/*
 * Converts VoucherListResponseDto to and from JSON with Moshi, delegating the list itself to a
 * List<VoucherItemDto> adapter. fromJson tracks in a single mask bit whether items was seen. If it
 * was, fromJson calls the constructor directly; otherwise it calls a cached reflected
 * default-argument constructor that supplies the empty list.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class VoucherListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<VoucherListResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Types.newParameterizedType builds List<VoucherItemDto> at runtime, so Moshi resolves an
     * adapter that knows the element type.
     */
    private val listOfVoucherItemDtoAdapter: JsonAdapter<List<VoucherItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            VoucherItemDto::class.java), emptySet(), "items")

    /**
     * Stays null as long as every decoded object carries items, since the reflected constructor is
     * needed only for the default.
     */
    @Volatile
    private var constructorRef: Constructor<VoucherListResponseDto>? = null

    public override fun fromJson(reader: JsonReader): VoucherListResponseDto {
        var items: List<VoucherItemDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for items throws rather than becoming the empty-list
                    // default; only a missing key gets the default.
                    items = listOfVoucherItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("items", "items", reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with bit 0 cleared, which means items was read.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are present,
            // therefore, invoke the constructor directly
            return VoucherListResponseDto(
                items = items!!
            )
        }
        // The constructor is looked up only when items was absent and is cached after that; it
        // takes the list, the mask and the marker.
        val localConstructor: Constructor<VoucherListResponseDto> = this.constructorRef ?:
                VoucherListResponseDto::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // Here mask0 is still -1, so bit 0 is set and the null items is replaced by emptyList().
        return localConstructor.newInstance(items, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: VoucherListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The items key is always written, so an empty list comes out as [].
        writer.beginObject()
        writer.name("items")
        listOfVoucherItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    public override fun toString(): String =
            buildString(44) { append("GeneratedJsonAdapter(").append("VoucherListResponseDto").append(')') }
}
