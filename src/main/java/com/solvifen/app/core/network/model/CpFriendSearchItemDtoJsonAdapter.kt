/*
 * Converts JSON objects with user_id, nick_name, head_image and display_id keys to and from
 * CpFriendSearchItemDto using Moshi. fromJson reads the keys in any order and skips unknown ones.
 * It records which optional keys appeared in a bitmask. It then builds the object with the primary
 * constructor when both optional keys appeared, or otherwise through a defaults constructor found
 * by reflection and kept in constructorRef. toJson writes the four keys back in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpFriendSearchItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpFriendSearchItemDto>() {
    /**
     * These positions are the indexes that selectName returns, so the when branches below depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "nick_name",
        "head_image", "display_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "nick_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "head_image")

    /**
     * The constructor is looked up on the first fromJson call that needs defaults and is reused
     * afterwards, and Volatile makes the cached value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<CpFriendSearchItemDto>? = null

    override fun fromJson(reader: JsonReader): CpFriendSearchItemDto {
        var userId: Int? = null
        var nickName: String? = null
        var headImage: String? = null
        var displayId: String? = null
        // Every bit starts set, and a set bit tells the defaults constructor to use that
        // parameter's default value; reading head_image clears bit 2 (value 4) and reading
        // display_id clears bit 3 (value 8).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)
                1 -> nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nick_name",
                        "nick_name", reader)
                2 -> {
                    // An explicit JSON null still clears the bit, so head_image becomes null
                    // rather than its default.
                    headImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    displayId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // Both optional fields present: call the primary constructor directly
        if (mask0 == -13) {
            return CpFriendSearchItemDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                nick_name = nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
                head_image = headImage,
                display_id = displayId,
            )
        }
        // This path runs when an optional key is missing; for example, if only head_image is read,
        // -1 and not 4 gives -5, so bit 3 stays set and display_id takes its default.
        val localConstructor: Constructor<CpFriendSearchItemDto> = this.constructorRef ?:
                CpFriendSearchItemDto::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java,
                        String::class.java, String::class.java, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            nickName ?: throw Util.missingProperty("nick_name", "nick_name", reader),
            headImage,
            displayId,
            mask0,
            null, 
        )
    }

    override fun toJson(writer: JsonWriter, value: CpFriendSearchItemDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value.nick_name)
        writer.name("head_image")
        nullableStringAdapter.toJson(writer, value.head_image)
        writer.name("display_id")
        nullableStringAdapter.toJson(writer, value.display_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CpFriendSearchItemDto").append(')') }
}
