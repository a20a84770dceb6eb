/*
 * Converts NameStyleDto objects to and from JSON with Moshi, mapping nine snake_case keys to
 * constructor arguments. Reading walks the object once, matching each key against a fixed options
 * table and recording which keys appeared in a bit mask. If every key was present, the primary
 * constructor is called. If any key is missing, a default-argument constructor is found by
 * reflection, cached and called instead. Writing emits every key in a fixed order, passing each
 * value to a per-type adapter obtained from the Moshi instance when this adapter is built.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class NameStyleDtoJsonAdapter(moshi: Moshi) : JsonAdapter<NameStyleDto>() {
    /**
     * Volatile so that a constructor cached by one thread is seen by other threads; two threads
     * racing on the first partial object may both look it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<NameStyleDto>? = null

    /**
     * Key order here fixes the indices that selectName returns below, so 0 is id and 8 is
     * decor_svga; reordering keys means renumbering the when branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "colors", "angle",
        "animation", "speed_ms", "effect_color", "decor", "decor_color", "decor_svga")

    /**
     * One Int adapter serves id, angle and speed_ms; a JSON null for any of them throws rather
     * than becoming 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(), "colors")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "animation")

    /**
     * Nullable counterpart used for the four optional strings, so an explicit JSON null is kept as
     * null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "effect_color")

    override fun toString(): String = "GeneratedJsonAdapter(NameStyleDto)"

    override fun fromJson(reader: JsonReader): NameStyleDto {
        // Primitive locals start at 0 only as placeholders; when a key is absent, the mask, not
        // this value, decides whether the declared default replaces it.
        var id: Int = 0
        var colors: List<String>? = null
        var angle: Int = 0
        var animation: String? = null
        var speedMs: Int = 0
        var effectColor: String? = null
        var decor: String? = null
        var decorColor: String? = null
        var decorSvga: String? = null
        // One cleared bit per property read from the JSON; set bits take the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for keys not in options; such names and their whole values,
            // nested objects included, are skipped, so unknown fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    // Each branch clears only its own bit after a successful read: id clears bit 0
                    // (1), colors bit 1 (2), and so on up to decor_svga clearing bit 8 (0x100).
                    mask = mask and 1.inv()
                }
                1 -> {
                    colors = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("colors", "colors", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    angle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle",
                        "angle", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    animation = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("animation", "animation", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    speedMs = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("speed_ms", "speed_ms", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Null is an accepted value here and still clears bit 0x20, so an explicit
                    // null overrides the constructor default, while an absent key keeps that
                    // default.
                    effectColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    decor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    decorColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    decorSvga = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all nine low bits of -1 gives -512 (~0x1FF), so this branch runs only when
        // every key was present, and it calls the primary constructor without reflection.
        if (mask == -512) {
            return NameStyleDto(id = id, colors = colors as List<String>, angle = angle,
                animation = animation as String, speed_ms = speedMs, effect_color = effectColor,
                decor = decor, decor_color = decorColor, decor_svga = decorSvga)
        }
        // For a partial object, for example one lacking decor, bit 0x40 stays set and mask is
        // -448; the Kotlin default-argument constructor takes that mask as its extra Int
        // parameter, followed by a marker, and uses the declared default for each set bit.
        val localConstructor: Constructor<NameStyleDto> = this.constructorRef
            ?: NameStyleDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                List::class.java, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the declared parameter order, then the mask and null for the marker
        // slot; locals never read are still passed, and the mask tells the constructor to ignore
        // them.
        return localConstructor.newInstance(id, colors, angle, animation, speedMs, effectColor,
            decor, decorColor, decorSvga, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: NameStyleDto?) {
        if (value_ == null) {
            // Null values are refused here; callers that need to write null must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written in a fixed order; for the four nullable ones, a null value
        // goes to the writer, whose serializeNulls setting decides whether the key appears.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("colors")
        listOfStringAdapter.toJson(writer, value_.colors)
        writer.name("angle")
        intAdapter.toJson(writer, value_.angle)
        writer.name("animation")
        stringAdapter.toJson(writer, value_.animation)
        writer.name("speed_ms")
        intAdapter.toJson(writer, value_.speed_ms)
        writer.name("effect_color")
        nullableStringAdapter.toJson(writer, value_.effect_color)
        writer.name("decor")
        nullableStringAdapter.toJson(writer, value_.decor)
        writer.name("decor_color")
        nullableStringAdapter.toJson(writer, value_.decor_color)
        writer.name("decor_svga")
        nullableStringAdapter.toJson(writer, value_.decor_svga)
        writer.endObject()
    }
}
