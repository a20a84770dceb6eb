/*
 * Converts between JSON objects and ValnoToGlobalBannerItemDto with Moshi, using the snake_case
 * keys as property names. fromJson matches each key against a fixed name table and reads its value
 * with one of three shared sub-adapters. An int bitmask records which of the nine optional
 * properties (indices 3 to 11) arrived. If all of them arrived, the primary constructor is called.
 * Otherwise a defaults constructor, found by reflection and cached across calls, fills in the
 * absent ones. toJson writes all seventeen properties in table order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ValnoToGlobalBannerItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ValnoToGlobalBannerItemDto>() {
    /**
     * The position of each key is the index selectName returns, so the when branches and the mask
     * bits for indices 3 to 11 depend on this order; inserting or reordering a key means shifting
     * both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bag_id", "origin_room_id",
        "sender_user_id", "sender_name", "sender_head_image", "sender_user_level",
        "sender_receiver_level", "sender_vip_icon", "sender_noble_level", "sender_vip_name_color",
        "sender_is_mysterious_in_room", "banner_svga_url", "gross_diamonds", "receiver_limit",
        "claim_open_at", "expires_at", "created_at")

    /**
     * One adapter serves every Int property; a null it returns is turned into an unexpectedNull
     * error by the callers rather than stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "bag_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sender_name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "sender_is_mysterious_in_room")

    @Volatile
    private var constructorRef: Constructor<ValnoToGlobalBannerItemDto>? = null

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("ValnoToGlobalBannerItemDto").append(')')
        }

    /**
     * Absent required Int properties fail with missingProperty once the object has been read, and
     * a JSON null on any Int or Boolean property fails with unexpectedNull. A repeated key
     * overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): ValnoToGlobalBannerItemDto {
        var bag_id: Int? = null
        var origin_room_id: Int? = null
        var sender_user_id: Int? = null
        var sender_name: String? = null
        var sender_head_image: String? = null
        // These starting values are placeholders: the defaults constructor takes primitive
        // parameters, so an absent optional field still needs a non-null argument, and its set
        // mask bit makes the constructor use the declared default instead.
        var sender_user_level: Int? = 0
        var sender_receiver_level: Int? = 0
        var sender_vip_icon: String? = null
        var sender_noble_level: Int? = 0
        var sender_vip_name_color: String? = null
        var sender_is_mysterious_in_room: Boolean? = false
        var banner_svga_url: String? = null
        var gross_diamonds: Int? = null
        var receiver_limit: Int? = null
        var claim_open_at: Int? = null
        var expires_at: Int? = null
        var created_at: Int? = null
        // Starts with every bit set; bit n is cleared when optional property n is read, and a set
        // bit tells the defaults constructor to substitute that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> bag_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bag_id", "bag_id", reader)

                1 -> origin_room_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("origin_room_id", "origin_room_id", reader)

                2 -> sender_user_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sender_user_id", "sender_user_id", reader)

                3 -> {
                    // A JSON null is stored and still clears bit 3, so the DTO receives null
                    // rather than the declared default; only a missing key falls back to the
                    // default.
                    sender_name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }

                4 -> {
                    sender_head_image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    // Example: {"sender_user_level": 5} clears bit 5, leaving 0xffffffdf if
                    // nothing else was read, while {"sender_user_level": null} throws instead of
                    // using the default.
                    sender_user_level = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sender_user_level", "sender_user_level", reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }

                6 -> {
                    sender_receiver_level = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sender_receiver_level", "sender_receiver_level", reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }

                7 -> {
                    sender_vip_icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }

                8 -> {
                    sender_noble_level = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sender_noble_level", "sender_noble_level", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }

                9 -> {
                    sender_vip_name_color = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }

                10 -> {
                    sender_is_mysterious_in_room = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sender_is_mysterious_in_room", "sender_is_mysterious_in_room", reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }

                11 -> {
                    banner_svga_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }

                12 -> gross_diamonds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gross_diamonds", "gross_diamonds", reader)

                13 -> receiver_limit = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("receiver_limit", "receiver_limit", reader)

                14 -> claim_open_at = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("claim_open_at", "claim_open_at", reader)

                15 -> expires_at = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expires_at", "expires_at", reader)

                16 -> created_at = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created_at", "created_at", reader)
            }
        }
        reader.endObject()
        // 0xfffff007 has bits 3 to 11 cleared and every other bit set, so this branch runs only
        // when all nine optional keys were present; every value is then explicit and no reflection
        // is needed.
        if (mask0 == 0xfffff007.toInt()) {
            // Required values are checked only here, after the whole object has been consumed; the
            // ?: 0 and ?: false fallbacks never fire because those locals start non-null and only
            // receive non-null values.
            return ValnoToGlobalBannerItemDto(
                bag_id = bag_id ?: throw Util.missingProperty("bag_id", "bag_id", reader),
                origin_room_id = origin_room_id ?: throw Util.missingProperty("origin_room_id", "origin_room_id", reader),
                sender_user_id = sender_user_id ?: throw Util.missingProperty("sender_user_id", "sender_user_id", reader),
                sender_name = sender_name,
                sender_head_image = sender_head_image,
                sender_user_level = sender_user_level ?: 0,
                sender_receiver_level = sender_receiver_level ?: 0,
                sender_vip_icon = sender_vip_icon,
                sender_noble_level = sender_noble_level ?: 0,
                sender_vip_name_color = sender_vip_name_color,
                sender_is_mysterious_in_room = sender_is_mysterious_in_room ?: false,
                banner_svga_url = banner_svga_url,
                gross_diamonds = gross_diamonds ?: throw Util.missingProperty("gross_diamonds", "gross_diamonds", reader),
                receiver_limit = receiver_limit ?: throw Util.missingProperty("receiver_limit", "receiver_limit", reader),
                claim_open_at = claim_open_at ?: throw Util.missingProperty("claim_open_at", "claim_open_at", reader),
                expires_at = expires_at ?: throw Util.missingProperty("expires_at", "expires_at", reader),
                created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader)
            )
        } else {
            // The parameter list mirrors the seventeen properties in order, followed by the int
            // mask and Kotlin's DefaultConstructorMarker, the shape Kotlin gives the synthetic
            // constructor of a class with default arguments.
            val localConstructor: Constructor<ValnoToGlobalBannerItemDto> =
                this.constructorRef ?:
                ValnoToGlobalBannerItemDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // mask0 tells the constructor which parameters to replace with defaults, and null
            // fills the marker slot; a missing required field throws before newInstance is
            // invoked.
            return localConstructor.newInstance(bag_id ?: throw Util.missingProperty("bag_id", "bag_id", reader),
                origin_room_id ?: throw Util.missingProperty("origin_room_id", "origin_room_id", reader),
                sender_user_id ?: throw Util.missingProperty("sender_user_id", "sender_user_id", reader),
                sender_name, sender_head_image, sender_user_level, sender_receiver_level,
                sender_vip_icon, sender_noble_level, sender_vip_name_color, sender_is_mysterious_in_room,
                banner_svga_url, gross_diamonds ?: throw Util.missingProperty("gross_diamonds",
                    "gross_diamonds", reader), receiver_limit ?: throw Util.missingProperty("receiver_limit",
                    "receiver_limit", reader), claim_open_at ?: throw Util.missingProperty("claim_open_at",
                    "claim_open_at", reader), expires_at ?: throw Util.missingProperty("expires_at","expires_at", reader)
                , created_at ?: throw Util.missingProperty("created_at","created_at", reader), mask0, null)
        }
    }

    /**
     * Every key is written unconditionally in table order; for a null String property, the
     * writer's serializeNulls setting decides whether JSON null appears or the key is dropped.
     */
    override fun toJson(writer: JsonWriter, value_: ValnoToGlobalBannerItemDto?) {
        if (value_ == null) {
            // The null check comes before beginObject, so a rejected value leaves nothing
            // half-written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
         }
        writer.beginObject()
        writer.name("bag_id")
        intAdapter.toJson(writer, value_.bag_id)
        writer.name("origin_room_id")
        intAdapter.toJson(writer, value_.origin_room_id)
        writer.name("sender_user_id")
        intAdapter.toJson(writer, value_.sender_user_id)
        writer.name("sender_name")
        nullableStringAdapter.toJson(writer, value_.sender_name)
        writer.name("sender_head_image")
        nullableStringAdapter.toJson(writer, value_.sender_head_image)
        writer.name("sender_user_level")
        intAdapter.toJson(writer, value_.sender_user_level)
        writer.name("sender_receiver_level")
        intAdapter.toJson(writer, value_.sender_receiver_level)
        writer.name("sender_vip_icon")
        nullableStringAdapter.toJson(writer, value_.sender_vip_icon)
        writer.name("sender_noble_level")
        intAdapter.toJson(writer, value_.sender_noble_level)
        writer.name("sender_vip_name_color")
        nullableStringAdapter.toJson(writer, value_.sender_vip_name_color)
        writer.name("sender_is_mysterious_in_room")
        booleanAdapter.toJson(writer, value_.sender_is_mysterious_in_room)
        writer.name("banner_svga_url")
        nullableStringAdapter.toJson(writer, value_.banner_svga_url)
        writer.name("gross_diamonds")
        intAdapter.toJson(writer, value_.gross_diamonds)
        writer.name("receiver_limit")
        intAdapter.toJson(writer, value_.receiver_limit)
        writer.name("claim_open_at")
        intAdapter.toJson(writer, value_.claim_open_at)
        writer.name("expires_at")
        intAdapter.toJson(writer, value_.expires_at)
        writer.name("created_at")
        intAdapter.toJson(writer, value_.created_at)
        writer.endObject()
    }
}
