/*
 * Converts JSON objects to and from GiftCatalogItemDto for Moshi, reading each known key into a
 * local variable and skipping any unknown key. One JsonReader.Options table maps the 17 keys to
 * indices. Four delegate adapters, taken from the Moshi instance at construction, parse the Int,
 * String, Boolean and nullable String values. While reading, fromJson clears one bit of an Int
 * mask for each defaulted field it sees, and at the end that mask decides between the plain
 * constructor and a defaults constructor found by reflection and cached in a field. toJson writes
 * all 17 keys back in the same fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GiftCatalogItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftCatalogItemDto>() {
    /**
     * The position of each key here is the index selectName returns and the when branches in
     * fromJson match, so inserting or reordering a key means renumbering those branches and their
     * mask bits together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gift_id",
        "name",
        "icon",
        "type",
        "diamonds",
        "ticket",
        "points",
        "vip_score",
        "noble_score",
        "is_combo",
        "is_global_banner",
        "animation_type",
        "animation_url",
        "sound_url",
        "audio_url",
        "is_chroma_key",
        "chroma_key_color")

    /**
     * The trailing key string only labels the adapter in Moshi error messages; this one instance
     * parses and writes every Int key, and the other delegates are shared the same way.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gift_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "is_combo")

    /**
     * Kept apart from stringAdapter because it lets JSON null through; it is used only for the
     * four keys whose properties accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "animation_url")

    /**
     * Set the first time fromJson needs the defaults constructor and reused after that; concurrent
     * first calls may each do the lookup, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<GiftCatalogItemDto>? = null

    /**
     * Capacity 40 equals the length of the built text: 21 for "GeneratedJsonAdapter(", 18 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("GiftCatalogItemDto").append(')') }

    override fun fromJson(reader: JsonReader): GiftCatalogItemDto {
        var gift_id: Int? = null
        var name: String? = null
        var icon: String? = null
        // These initial values reach the direct constructor only after their key has overwritten
        // them; on the reflective path a field whose mask bit is still set gets the class's own
        // default, and the value passed is ignored.
        var type: Int? = 0
        var diamonds: Int? = 0
        var ticket: Int? = 0
        var points: Int? = 0
        var vip_score: Int? = 0
        var noble_score: Int? = 0
        var is_combo: Boolean? = false
        var is_global_banner: Boolean? = false
        var animation_type: String? = null
        var animation_url: String? = null
        var sound_url: String? = null
        var audio_url: String? = null
        var is_chroma_key: Boolean? = false
        var chroma_key_color: String? = null
        // All 32 bits start set; bits 2 through 16 stand for icon through chroma_key_color, and
        // bits 0 and 1, for the two required keys, are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options is consumed together with its value, so extra fields in
                    // the payload are ignored instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null property throws at once, while a missing
                // key is caught only after the object ends; if a key repeats, the later value
                // overwrites the earlier one.
                0 -> gift_id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("gift_id", "gift_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                2 -> {
                    icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                            "icon", reader)
                    // The value 4 is bit 2, the position of icon; clearing it marks icon as
                    // supplied so its default is not applied.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    diamonds = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("diamonds", "diamonds", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    ticket = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket",
                            "ticket", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    points = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points",
                            "points", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    vip_score = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("vip_score", "vip_score", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    noble_score = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("noble_score", "noble_score", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    is_combo = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_combo", "is_combo", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    is_global_banner = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_global_banner", "is_global_banner", reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    animation_type = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("animation_type", "animation_type", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    // A JSON null is kept as null here and still clears the bit, so an explicit
                    // null overrides whatever default the class declares.
                    animation_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    sound_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    audio_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    is_chroma_key = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_chroma_key", "is_chroma_key", reader)
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    chroma_key_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffe0003 has bits 0–1 and 17–31 set and bits 2–16 clear, meaning all 15 defaulted keys
        // were read. If only sound_url was absent, bit 13 (8192) stays set, the mask becomes
        // 0xfffe2003 and the reflective branch runs.
        if (mask0 == 0xfffe0003.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GiftCatalogItemDto(
                gift_id = gift_id ?: throw Util.missingProperty("gift_id", "gift_id",
                        reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                icon = icon as String,
                type = type!!,
                diamonds = diamonds!!,
                ticket = ticket!!,
                points = points!!,
                vip_score = vip_score!!,
                noble_score = noble_score!!,
                is_combo = is_combo!!,
                is_global_banner = is_global_banner!!,
                animation_type = animation_type as String,
                animation_url = animation_url,
                sound_url = sound_url,
                audio_url = audio_url,
                is_chroma_key = is_chroma_key!!,
                chroma_key_color = chroma_key_color
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GiftCatalogItemDto> = this.constructorRef ?:
                    GiftCatalogItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments follow Kotlin's defaults-constructor layout: the 17 values, then the
            // mask whose set bits pick each parameter's default, then null for the marker; gift_id
            // and name are still checked here because their mask bits carry no meaning.
            return localConstructor.newInstance(
                gift_id ?: throw Util.missingProperty("gift_id", "gift_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                icon,
                type,
                diamonds,
                ticket,
                points,
                vip_score,
                noble_score,
                is_combo,
                is_global_banner,
                animation_type,
                animation_url,
                sound_url,
                audio_url,
                is_chroma_key,
                chroma_key_color,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key in options order, including null ones through nullableStringAdapter; a null
     * DTO throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: GiftCatalogItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gift_id")
        intAdapter.toJson(writer, value_.gift_id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("diamonds")
        intAdapter.toJson(writer, value_.diamonds)
        writer.name("ticket")
        intAdapter.toJson(writer, value_.ticket)
        writer.name("points")
        intAdapter.toJson(writer, value_.points)
        writer.name("vip_score")
        intAdapter.toJson(writer, value_.vip_score)
        writer.name("noble_score")
        intAdapter.toJson(writer, value_.noble_score)
        writer.name("is_combo")
        booleanAdapter.toJson(writer, value_.is_combo)
        writer.name("is_global_banner")
        booleanAdapter.toJson(writer, value_.is_global_banner)
        writer.name("animation_type")
        stringAdapter.toJson(writer, value_.animation_type)
        writer.name("animation_url")
        nullableStringAdapter.toJson(writer, value_.animation_url)
        writer.name("sound_url")
        nullableStringAdapter.toJson(writer, value_.sound_url)
        writer.name("audio_url")
        nullableStringAdapter.toJson(writer, value_.audio_url)
        writer.name("is_chroma_key")
        booleanAdapter.toJson(writer, value_.is_chroma_key)
        writer.name("chroma_key_color")
        nullableStringAdapter.toJson(writer, value_.chroma_key_color)
        writer.endObject()
    }
}
