/*
 * Converts PartyBannerDto to and from JSON. readJson requires id and image, and records in _mask0
 * which of image_width, image_height and until appeared. When all three appeared it calls the
 * constructor directly. Otherwise it passes the mask to a reflectively found, cached default
 * constructor, so the absent ones become 828, 240 and 0. toJson always writes all five keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PartyBannerDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PartyBannerDto>() {
    /**
     * The indices 0 to 4 that selectName returns follow this order, and they pick both the when
     * branch and the bit that gets cleared.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "image", "image_width", "image_height", "until")

    /**
     * Serves id, image_width and image_height alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "image")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "until")

    /**
     * Caches the synthetic default constructor after the first read that lacks a defaulted key.
     * Concurrent first reads may each look it up before one reference is stored.
     */
    @Volatile
    private var constructorRef: Constructor<PartyBannerDto>? = null

    /**
     * 36 is the 21-character prefix plus the 14-character class name plus the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("PartyBannerDto").append(')')
        }

    override fun fromJson(reader: JsonReader): PartyBannerDto = reader.readJson()

    /**
     * A null banner throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PartyBannerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id") // name
        this.intAdapter.toJson(writer, value_.id) // value.id
        writer.name("image") // name
        this.stringAdapter.toJson(writer, value_.image) // value.image
        writer.name("image_width") // name
        this.intAdapter.toJson(writer, value_.image_width) // value.image_width
        writer.name("image_height") // name
        this.intAdapter.toJson(writer, value_.image_height) // value.image_height
        writer.name("until") // name
        this.longAdapter.toJson(writer, value_.until) // value.until
        writer.endObject()
    }

    private fun JsonReader.readJson(): PartyBannerDto {
            // These zeros are placeholders. With the bit still set, the default constructor
            // substitutes 828, 240 and 0, so a banner missing image_width is 828 wide, not 0.
            var _image_width: Int? = 0
            var _image_height: Int? = 0
            var _until: Long? = 0L
            // Bits 2, 3 and 4 track image_width, image_height and until, matching their
            // constructor positions.
            var _mask0 = -1
            var id: Int?
            id = null
            var image: String?
            image = null
            this.beginObject()
            while (this.hasNext()) {
                when (this.selectName(this@PartyBannerDtoJsonAdapter.options)) {
                    0 -> {
                        // A JSON null for any of the five keys throws unexpectedNull, since no
                        // property is nullable. A missing id or image fails later, through
                        // missingProperty.
                        id = this@PartyBannerDtoJsonAdapter.intAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
                    }
                    1 -> {
                        image = this@PartyBannerDtoJsonAdapter.stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("image", "image", this)
                    }
                    2 -> {
                        _image_width = this@PartyBannerDtoJsonAdapter.intAdapter.fromJson(this) ?: throw Util.unexpectedNull("image_width", "image_width", this)
                        // Clearing the bit marks image_width as supplied, so the constructor keeps
                        // the parsed value instead of 828.
                        _mask0 = _mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        _image_height = this@PartyBannerDtoJsonAdapter.intAdapter.fromJson(this) ?: throw Util.unexpectedNull("image_height", "image_height", this)
                        _mask0 = _mask0 and 0xfffffff7.toInt()
                    }
                    4 -> {
                        _until = this@PartyBannerDtoJsonAdapter.longAdapter.fromJson(this) ?: throw Util.unexpectedNull("until", "until", this)
                        _mask0 = _mask0 and 0xffffffef.toInt()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        this.skipName()
                        // Unknown keys are skipped along with their whole value, so extra fields
                        // in the payload are ignored.
                        this.skipValue()
                    }
                }
            }
            this.endObject()
            // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared. For example, a banner carrying only
            // id, image and until leaves 0xffffffef, so the reflective path runs and yields 828 by
            // 240 with the parsed until.
            if (_mask0 == 0xffffffe3.toInt()) {
                // All parameters with defaults are set, invoke the constructor directly
                @Suppress("UNCHECKED_CAST")
                return PartyBannerDto(
                    id = id ?: throw Util.missingProperty("id", "id", this),
                    image = image ?: throw Util.missingProperty("image", "image", this),
                    image_width = _image_width!!,
                    image_height = _image_height!!,
                    until = _until!!
                )
            } else {
                // The parameter types are the five properties, then the Int mask, then the marker
                // type. They must track the data class's property list exactly, or the lookup
                // fails.
                val localConstructor: Constructor<PartyBannerDto> = this@PartyBannerDtoJsonAdapter.constructorRef ?:
                        PartyBannerDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this@PartyBannerDtoJsonAdapter.constructorRef = it
                }
                // Required fields are checked again here. _mask0 tells the constructor which of
                // the last three positions to default, and the trailing null fills the marker
                // slot.
                return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", this),
                    image ?: throw Util.missingProperty("image", "image", this),
                    _image_width,
                    _image_height,
                    _until,
                    _mask0,
                    null
                )
            }
        }
}
