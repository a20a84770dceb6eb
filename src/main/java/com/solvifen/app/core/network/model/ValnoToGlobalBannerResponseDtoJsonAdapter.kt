/*
 * Converts between JSON and ValnoToGlobalBannerResponseDto, an envelope with one optional "item"
 * key. The nested value goes to the adapter Moshi supplies for ValnoToGlobalBannerItemDto. Bit 0
 * of a mask records whether the key appeared, which chooses between the primary constructor and a
 * cached defaults constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ValnoToGlobalBannerResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ValnoToGlobalBannerResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("item")

    private val nullableValnoToGlobalBannerItemDtoAdapter:
        JsonAdapter<ValnoToGlobalBannerItemDto?> = moshi.adapter(ValnoToGlobalBannerItemDto::class.java,
        emptySet(), "item")

    @Volatile
    private var constructorRef: Constructor<ValnoToGlobalBannerResponseDto>? = null

    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("ValnoToGlobalBannerResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ValnoToGlobalBannerResponseDto {
        var item: ValnoToGlobalBannerItemDto? = null
        // Bit 0 stays set while "item" is unseen; no other bit is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    item = nullableValnoToGlobalBannerItemDtoAdapter.fromJson(reader)
                    // Cleared even when the value is JSON null, so an explicit null is passed
                    // through rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means only bit 0 was cleared, i.e. "item" was present; the reflective branch
        // runs only when the key is missing.
        if (mask0 == 0xfffffffe.toInt()) {
            return ValnoToGlobalBannerResponseDto(
                item = item
            )
        } else {
            // Parameters are the item, the int mask and the DefaultConstructorMarker slot,
            // resolved once and reused.
            val localConstructor: Constructor<ValnoToGlobalBannerResponseDto> =
                this.constructorRef ?:
                ValnoToGlobalBannerResponseDto::class.java.getDeclaredConstructor(ValnoToGlobalBannerItemDto::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // mask0 is -1 here, so bit 0 makes the constructor use item's declared default, which
            // the DTO shows as null.
            return localConstructor.newInstance(item, mask0, null)
        }
    }

    /**
     * The "item" key is always written; a null item is handed to the nested adapter, whose null
     * handling decides the output.
     */
    override fun toJson(writer: JsonWriter, value_: ValnoToGlobalBannerResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
         }
        writer.beginObject()
        writer.name("item")
        nullableValnoToGlobalBannerItemDtoAdapter.toJson(writer, value_.item)
        writer.endObject()
    }
}
