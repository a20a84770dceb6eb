/*
 * Converts JSON objects to and from C2CMessageWsEventDto for Moshi, using a key-by-key loop with
 * extra handling for the two defaulted properties. While reading, fromJson records in mask0 which
 * of peer_nick_name and peer_head_image appeared. If both appeared, it calls the normal
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor, which is found by
 * reflection and cached in constructorRef. type, peer_user_id and message must be present and
 * non-null, unknown keys are skipped, and toJson writes all five fields in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class C2CMessageWsEventDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<C2CMessageWsEventDto>() {
    // Cached defaults constructor, looked up on first use
    @Volatile
    private var constructorRef: Constructor<C2CMessageWsEventDto>? = null

    /**
     * The name order sets the indices used by the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "peer_user_id", "message", "peer_nick_name", "peer_head_image")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "peer_user_id")
    /**
     * Nested message objects are delegated to the adapter that Moshi resolves for
     * C2CMessageItemDto.
     */
    private val c2CMessageItemDtoAdapter: JsonAdapter<C2CMessageItemDto> =
        moshi.adapter(C2CMessageItemDto::class.java, emptySet(), "message")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "peer_nick_name")

    override fun toString(): String = "GeneratedJsonAdapter(C2CMessageWsEventDto)"

    @Suppress("ThrowableNotThrown")
    override fun fromJson(reader: JsonReader): C2CMessageWsEventDto {
        var type: String? = null
        var peer_user_id: Int? = null
        var message: C2CMessageItemDto? = null
        var peer_nick_name: String? = null
        var peer_head_image: String? = null
        // mask0 starts with all bits set, and a set bit tells the defaults constructor to use that
        // parameter's default. Bits follow parameter position, so peer_nick_name at index 3 is bit
        // value 8 and peer_head_image at index 4 is 16.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> peer_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id", "peer_user_id", reader)
                2 -> message = c2CMessageItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                // Because -9 is the inverse of 8, this clears bit 3 and marks peer_nick_name as
                // supplied, even when its JSON value is null.
                3 -> { peer_nick_name = nullableStringAdapter.fromJson(reader); mask0 = mask0 and -9 }
                // Because -17 is the inverse of 16, this clears the bit for peer_head_image.
                4 -> { peer_head_image = nullableStringAdapter.fromJson(reader); mask0 = mask0 and -17 }
            }
        }
        reader.endObject()
        // -25 is -1 with bits 8 and 16 cleared, meaning both optional keys were present, so the
        // plain constructor is enough. If only peer_nick_name was sent, mask0 is -9 and the else
        // branch runs.
        return if (mask0 == -25) {
            C2CMessageWsEventDto(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                peer_user_id = peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader),
                peer_nick_name = peer_nick_name,
                peer_head_image = peer_head_image,
            )
        } else {
            // The signature lists the five properties, then the Int mask and the marker type that
            // Kotlin adds to its defaults constructor. After the first lookup, the constructor is
            // stored in constructorRef so later calls skip reflection.
            val constructor: Constructor<C2CMessageWsEventDto> = this.constructorRef
                ?: C2CMessageWsEventDto::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, C2CMessageItemDto::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Given mask0, the constructor uses the declared default null for each optional key
            // that was absent, and the final null fills the marker parameter.
            constructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
                message ?: throw Util.missingProperty("message", "message", reader),
                peer_nick_name, peer_head_image, mask0, null,
            )
        }
    }

    /**
     * A null value is rejected, as in the preflight adapter, and the fields are written in a fixed
     * order.
     */
    override fun toJson(writer: JsonWriter, value: C2CMessageWsEventDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type"); stringAdapter.toJson(writer, value.type)
        writer.name("peer_user_id"); intAdapter.toJson(writer, value.peer_user_id)
        writer.name("message"); c2CMessageItemDtoAdapter.toJson(writer, value.message)
        writer.name("peer_nick_name"); nullableStringAdapter.toJson(writer, value.peer_nick_name)
        writer.name("peer_head_image"); nullableStringAdapter.toJson(writer, value.peer_head_image)
        writer.endObject()
    }
}
