/*
 * Converts UpdateC2CPrivateChatSettingsRequestDto to and from JSON with Moshi. pricing_mode is
 * mandatory, so fromJson throws if it is JSON null or missing. selected_tier_option_id is tracked
 * in a bit mask. When it is present the plain constructor is used; otherwise a cached
 * defaults-aware constructor fills in its default null. toJson writes both names.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class UpdateC2CPrivateChatSettingsRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateC2CPrivateChatSettingsRequestDto>() {
    /**
     * selectName returns 0 for pricing_mode, 1 for selected_tier_option_id and -1 for anything
     * else.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("pricing_mode", "selected_tier_option_id")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "pricing_mode")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "selected_tier_option_id")

    @Volatile
    private var constructorRef: Constructor<UpdateC2CPrivateChatSettingsRequestDto>? = null

    override fun fromJson(reader: JsonReader): UpdateC2CPrivateChatSettingsRequestDto? {
        var pricingMode: String? = null
        var selectedTierOptionId: Int? = null
        // Only bit 1 is ever cleared, for selected_tier_option_id. pricing_mode has no default, so
        // bit 0 stays set and is never consulted for it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val _tmp = stringAdapter.fromJson(reader)
                    // An explicit JSON null for pricing_mode fails here instead of being stored,
                    // because the property is non-null.
                    if (_tmp == null) throw Util.unexpectedNull("pricing_mode", "pricing_mode",
                            reader)
                    pricingMode = _tmp
                }
                1 -> {
                    selectedTierOptionId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of 0xfffffffd means bit 1 was cleared, so the tier option id was present. If it
        // was absent the mask stays -1, and the else branch supplies its default null.
        if (mask0 == 0xfffffffd.toInt()) {
            // A present-but-null value already threw while reading, so null here means the name
            // never appeared.
            if (pricingMode == null) throw Util.missingProperty("pricing_mode", "pricing_mode",
                    reader)
            return UpdateC2CPrivateChatSettingsRequestDto(
                pricing_mode = pricingMode,
                selected_tier_option_id = selectedTierOptionId
            )
        } else {
            val localConstructor: Constructor<UpdateC2CPrivateChatSettingsRequestDto> =
                    this.constructorRef ?:
                    UpdateC2CPrivateChatSettingsRequestDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                pricingMode ?: throw Util.missingProperty("pricing_mode", "pricing_mode", reader),
                selectedTierOptionId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UpdateC2CPrivateChatSettingsRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pricing_mode")
        stringAdapter.toJson(writer, value.pricing_mode)
        writer.name("selected_tier_option_id")
        nullableIntAdapter.toJson(writer, value.selected_tier_option_id)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("UpdateC2CPrivateChatSettingsRequestDto").append(
            ')')
    }
}
