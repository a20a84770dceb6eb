/*
 * Reads and writes C2CPrivateChatSettingsOptionsResponseDto as a JSON object with user_id,
 * receiver_level, selected_tier_option_id and items. fromJson collects each known key into a local
 * slot and skips unknown keys. It then calls the constructor, failing if a required key is absent.
 * toJson writes the four keys in a fixed order. The items list uses a List adapter from the same
 * Moshi instance, which converts each element with whatever adapter Moshi supplies for
 * C2CPrivateChatPricingOptionDto.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class C2CPrivateChatSettingsOptionsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<C2CPrivateChatSettingsOptionsResponseDto>() {
    /**
     * Positions 0 to 3 are the branch numbers of the when in fromJson, so their order must stay in
     * step with it.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("user_id", "receiver_level", "selected_tier_option_id", "items")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "user_id")
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "selected_tier_option_id")
    /**
     * Built from a parameterized List type, so Moshi's collection adapter applies the element
     * adapter to each array entry. A JSON null list is rejected in fromJson.
     */
    private val listOfC2CPrivateChatPricingOptionDtoAdapter: JsonAdapter<List<C2CPrivateChatPricingOptionDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, C2CPrivateChatPricingOptionDto::class.java), emptySet(), "items")

    override fun toString(): String =
            buildString(62) {
                        append("GeneratedJsonAdapter(")
                        append("C2CPrivateChatSettingsOptionsResponseDto")
                        append(')')
                    }

    override fun fromJson(reader: JsonReader): C2CPrivateChatSettingsOptionsResponseDto {
        var userId: Int? = null
        var receiverLevel: Int? = null
        var selectedTierOptionId: Int? = null
        var items: List<C2CPrivateChatPricingOptionDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                }
                1 -> {
                    receiverLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiver_level", "receiver_level", reader)
                }
                2 -> {
                    // A JSON null and an absent key both leave this null. There is no default to
                    // track, so no bitmask is needed.
                    selectedTierOptionId = nullableIntAdapter.fromJson(reader)
                }
                3 -> {
                    items = listOfC2CPrivateChatPricingOptionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object has been read, so an absent
        // user_id is reported even when the later keys are valid. An empty items array is
        // accepted.
        return C2CPrivateChatSettingsOptionsResponseDto(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                receiver_level = receiverLevel ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
                selected_tier_option_id = selectedTierOptionId,
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: C2CPrivateChatSettingsOptionsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed and does not depend on the input order.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("receiver_level")
        intAdapter.toJson(writer, value_.receiver_level)
        writer.name("selected_tier_option_id")
        nullableIntAdapter.toJson(writer, value_.selected_tier_option_id)
        writer.name("items")
        listOfC2CPrivateChatPricingOptionDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
