/*
 * Converts C2CConversationListResponseDto to and from JSON with Moshi. fromJson matches keys
 * against a fixed name table, skips unknown ones and requires user_id and items. A bit mask
 * records which of the four defaulted fields were read. When all four were read, the DTO is built
 * directly; otherwise a cached synthetic constructor fills in the defaults for the unread ones.
 * toJson writes all six properties in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class C2CConversationListResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<C2CConversationListResponseDto>() {
    /**
     * The name indices returned by selectName must line up with the numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "items",
        "total_unread", "friend_requests_unread", "total_badge", "next_cursor")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "user_id")

    /**
     * The List type is built with Types.newParameterizedType, so Moshi resolves the element
     * adapter for C2CConversationSummaryDto once, here.
     */
    private val listOfC2CConversationSummaryDtoAdapter: JsonAdapter<List<C2CConversationSummaryDto>>
        = moshi.adapter(Types.newParameterizedType(List::class.java, C2CConversationSummaryDto::class.java), emptySet(), "items")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "total_unread")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "next_cursor")

    @Volatile
    private var constructorRef: Constructor<C2CConversationListResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(C2CConversationListResponseDto)"

    /**
     * A repeated key keeps its last value. A missing user_id or items ends in missingProperty, and
     * a JSON null for either ends in unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): C2CConversationListResponseDto {
        var user_id: Int? = null
        var items: List<C2CConversationSummaryDto>? = null
        var total_unread: Int? = null
        var friend_requests_unread: Int? = null
        var total_badge: Int? = null
        var next_cursor: String? = null
        // A cleared bit marks a parameter that was read and so must not take its default value
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // user_id and items have no defaults, so their branches leave bits 0 and 1
                    // set.
                    user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)
                }
                1 -> {
                    items = listOfC2CConversationSummaryDtoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("items", "items", reader)
                }
                2 -> {
                    // total_unread is parameter 2, so 0xfffffffb clears bit 2 (value 4). The bit
                    // is cleared for a JSON null too, so an explicit null stays null instead of
                    // becoming the default 0.
                    total_unread = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    friend_requests_unread = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    total_badge = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // next_cursor is parameter 5; 0xffffffdf clears bit 5 (value 32).
                    next_cursor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // Clearing bits 2 to 5 (4+8+16+32 = 60) from -1 gives 0xffffffc3. It means all four
        // defaulted fields were read, so the plain constructor is called.
        if (mask == 0xffffffc3.toInt()) {
            return C2CConversationListResponseDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                total_unread = total_unread,
                friend_requests_unread = friend_requests_unread,
                total_badge = total_badge,
                next_cursor = next_cursor,
            )
        }
        // The lookup signature is the six property types followed by the int mask and the marker
        // type.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?: C2CConversationListResponseDto::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            List::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // For a body without total_badge, the mask ends as 0xffffffd3 because bit 4 (value 16)
        // stays set. The synthetic constructor then gives total_badge its default 0 and keeps the
        // other values as read.
        return localConstructor.newInstance(
            user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            total_unread,
            friend_requests_unread,
            total_badge,
            next_cursor,
            mask,
            null,
        )
    }

    /**
     * Accepts only non-null values; nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: C2CConversationListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six properties are written, including null ones, which go to their adapters as null.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("items")
        listOfC2CConversationSummaryDtoAdapter.toJson(writer, value_.items)
        writer.name("total_unread")
        nullableIntAdapter.toJson(writer, value_.total_unread)
        writer.name("friend_requests_unread")
        nullableIntAdapter.toJson(writer, value_.friend_requests_unread)
        writer.name("total_badge")
        nullableIntAdapter.toJson(writer, value_.total_badge)
        writer.name("next_cursor")
        nullableStringAdapter.toJson(writer, value_.next_cursor)
        writer.endObject()
    }
}
