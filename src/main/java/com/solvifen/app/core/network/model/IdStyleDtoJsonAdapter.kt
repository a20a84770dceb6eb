/*
 * Converts IdStyleDto to and from JSON with Moshi, using fifteen snake_case keys. Reading matches
 * each key against the options table and decodes it with one of five nested adapters built from
 * the Moshi instance. It also records in a bitmask which keys were seen. If every key appeared,
 * the data class constructor is called directly. Otherwise Kotlin's synthetic default-argument
 * constructor is looked up once by reflection, cached, and given the mask so that missing
 * properties take their declared defaults. Writing emits every key in the same fixed order through
 * the same nested adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IdStyleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IdStyleDto>() {
    /**
     * Each position here is both the index returned by selectName and the bit number cleared in
     * mask0. Key order must therefore stay in step with the when branches and with IdStyleDto's
     * constructor parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "bg_colors",
        "bg_angle",
        "border_colors",
        "border_width",
        "text_color",
        "image",
        "corner_radius",
        "animation",
        "speed_ms",
        "effect_color",
        "text_style",
        "decor",
        "decor_color",
        "decor_svga"
    )

    /**
     * Properties of the same type share one nested adapter. The trailing string is only a field
     * name that Moshi can use in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "id")

    /**
     * Built for List with String elements; bg_colors and border_colors both decode through it.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
        moshi.adapter<List<String?>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "bg_colors")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
        emptySet(), "border_width")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "text_color")

    private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
        moshi.adapter<NameStyleDto?>(NameStyleDto::class.java, emptySet(), "text_style")

    @Volatile
    private var constructorRef: Constructor<IdStyleDto>? = null

    /**
     * Builds a new IdStyleDto for each JSON object, with keys accepted in any order. A key counts
     * as present whenever its branch runs, whatever value the nested adapter returns for it.
     */
    override fun fromJson(reader: JsonReader): IdStyleDto? {
        var id: Int? = null
        var bg_colors: List<String?>?
        var bg_angle: Int?
        var border_colors: List<String?>?
        var border_width: Float?
        var text_color: String?
        var image: String?
        var corner_radius: Int?
        var animation: String?
        var speed_ms: Int?
        var effect_color: String?
        var text_style: NameStyleDto?
        var decor: String?
        var decor_color: String?
        var decor_svga: String?
        // Each property read clears its bit; a set bit tells the constructor to use the default.
        var mask0 = -1
        // Expects the reader to be positioned at an object; any other token makes beginObject
        // throw.
        reader.beginObject()

        // Every local starts at null, so a key absent from the JSON leaves null in the matching
        // argument.
        bg_angle = null
        border_colors = null
        border_width = null
        text_color = null
        image = null
        corner_radius = null
        animation = null
        speed_ms = null
        effect_color = null
        text_style = null
        decor = null
        decor_color = null
        decor_svga = null
        bg_colors = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there. A
            // key repeated in the JSON overwrites the earlier value, and its bit simply stays
            // cleared.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, including any
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.nullableIntAdapter.fromJson(reader)
                    // Branch n clears exactly bit n: each constant is the complement of 1 shl n,
                    // so 0xfffffffe clears bit 0 and 0xfffffffd clears bit 1.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    bg_colors = this.nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    bg_angle = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    border_colors = this.nullableListOfNullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    border_width = this.nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    text_color = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    corner_radius = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    animation = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    speed_ms = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    effect_color = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    text_style = this.nullableNameStyleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    decor = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    decor_color = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    decor_svga = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
            }
        }
        // Consumes the closing brace; mask0 is final only after this point.
        reader.endObject()
        // All 15 properties were present in the JSON.
        if (mask0 == -32768) {
            // -32768 is 0xffff8000, meaning bits 0 to 14 are all cleared while bits 15 and up are
            // never touched. Only that exact value takes this direct path.
            return IdStyleDto(
                id,
                bg_colors,
                bg_angle,
                border_colors,
                border_width,
                text_color,
                image,
                corner_radius,
                animation,
                speed_ms,
                effect_color,
                text_style,
                decor,
                decor_color,
                decor_svga
            )
        }

        // The signature must mirror Kotlin's synthetic default-argument constructor. Nullable Int
        // and Float appear as boxed classes and List as java.util.List (MutableList::class.java),
        // followed by a primitive int mask and DefaultConstructorMarker. Example: with only id and
        // image present, mask0 is -1 and ~1 and ~64, which is -66, so bits 1 to 5 and 7 to 14 stay
        // set and those parameters take their defaults. Adding, removing or reordering IdStyleDto
        // properties means updating this list, options and the mask bits together.
        val localConstructor = this.constructorRef
            ?: (IdStyleDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                MutableList::class.java,
                Int::class.javaObjectType,
                MutableList::class.java,
                Float::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                NameStyleDto::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
        // The last two arguments are the mask and a null marker. newInstance wraps any exception
        // thrown inside the constructor in InvocationTargetException.
        return localConstructor.newInstance(
            id,
            bg_colors,
            bg_angle,
            border_colors,
            border_width,
            text_color,
            image,
            corner_radius,
            animation,
            speed_ms,
            effect_color,
            text_style,
            decor,
            decor_color,
            decor_svga,
            mask0,
            null
        )
    }

    /**
     * Writes all fifteen names in the order of options. Null properties are passed to the nested
     * adapters rather than skipped, unlike IdStyleDto.toJson, which omits null fields.
     */
    override fun toJson(writer: JsonWriter, value_: IdStyleDto?) {
        // A null top-level value is rejected here; callers that need null handling use the
        // adapter's nullSafe() form.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("bg_colors")
        this.nullableListOfNullableStringAdapter.toJson(writer, value_.bg_colors)
        writer.name("bg_angle")
        this.nullableIntAdapter.toJson(writer, value_.bg_angle)
        writer.name("border_colors")
        this.nullableListOfNullableStringAdapter.toJson(writer, value_.border_colors)
        writer.name("border_width")
        this.nullableFloatAdapter.toJson(writer, value_.border_width)
        writer.name("text_color")
        this.nullableStringAdapter.toJson(writer, value_.text_color)
        writer.name("image")
        this.nullableStringAdapter.toJson(writer, value_.image)
        writer.name("corner_radius")
        this.nullableIntAdapter.toJson(writer, value_.corner_radius)
        writer.name("animation")
        this.nullableStringAdapter.toJson(writer, value_.animation)
        writer.name("speed_ms")
        this.nullableIntAdapter.toJson(writer, value_.speed_ms)
        writer.name("effect_color")
        this.nullableStringAdapter.toJson(writer, value_.effect_color)
        writer.name("text_style")
        this.nullableNameStyleDtoAdapter.toJson(writer, value_.text_style)
        writer.name("decor")
        this.nullableStringAdapter.toJson(writer, value_.decor)
        writer.name("decor_color")
        this.nullableStringAdapter.toJson(writer, value_.decor_color)
        writer.name("decor_svga")
        this.nullableStringAdapter.toJson(writer, value_.decor_svga)
        writer.endObject()
    }

    /**
     * Identifies this adapter in Moshi's debug and error output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(IdStyleDto)"
    }
}
