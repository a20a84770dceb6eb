/*
 * Reads and writes RandomGreetingRecommendationDto as a JSON object through Moshi, matching its
 * five keys by index. fromJson records which keys appeared in a bitmask and builds the object
 * directly when all five are present. Otherwise it calls the cached Kotlin default-arguments
 * constructor with that mask, so missing fields get their declared defaults. toJson writes all
 * five fields in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RandomGreetingRecommendationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RandomGreetingRecommendationDto>() {
    /**
     * The index order here must match the when branches below, with user_id at 0 and selected at
     * 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name", "head_image",
        "price_diamonds", "selected")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "user_id")

    /**
     * nick_name and head_image share this adapter; a JSON null for either throws instead of
     * producing a null string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nick_name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "selected")

    /**
     * Cached after the first partial payload, so getDeclaredConstructor normally runs once per
     * adapter.
     */
    @Volatile
    private var constructorRef: Constructor<RandomGreetingRecommendationDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RandomGreetingRecommendationDto)"


    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): RandomGreetingRecommendationDto {
        var user_id: Int? = 0
        // This null is passed on only when the key was absent, and then its mask bit makes the
        // constructor use the declared default instead.
        var nick_name: String? = null
        var head_image: String? = null
        var price_diamonds: Int? = 0
        // Starts false although the declared default is true; when selected is missing, the
        // reflective path still yields true.
        var selected: Boolean? = false
        reader.beginObject()
        // Each of the five keys clears one of the low five bits, from 0x1 for user_id up to 0x10
        // for selected.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
                            reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    nick_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name",
                            "nick_name", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    head_image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("head_image",
                            "head_image", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    price_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_diamonds",
                            "price_diamonds", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    selected = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("selected", "selected", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the value once all five low bits are cleared, meaning every key was
        // present, which makes the !! assertions below hold.
        if (mask == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RandomGreetingRecommendationDto(
                user_id = user_id!!,
                nick_name = nick_name!!,
                head_image = head_image!!,
                price_diamonds = price_diamonds!!,
                selected = selected!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RandomGreetingRecommendationDto> =
                this.constructorRef ?: RandomGreetingRecommendationDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Example: a payload with every key except selected leaves mask 0xfffffff0, so bit 4
            // stays set and selected becomes true while the other four fields keep their parsed
            // values.
            return localConstructor.newInstance(user_id, nick_name, head_image, price_diamonds, selected,
                mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RandomGreetingRecommendationDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, including defaults, so round-tripped output always takes the
        // direct constructor path in fromJson.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value_.nick_name)
        writer.name("head_image")
        stringAdapter.toJson(writer, value_.head_image)
        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)
        writer.name("selected")
        booleanAdapter.toJson(writer, value_.selected)
        writer.endObject()
    }
}
