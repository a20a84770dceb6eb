/*
 * Converts RandomGreetingRecommendationsResponseDto to and from JSON with Moshi. fromJson reads
 * the object key by key through one options table and hands each value to a shared boolean, list
 * or int adapter. It records in a bitmask which of the five keys appeared. If all five appeared it
 * calls the primary constructor; otherwise it calls Kotlin's default-argument constructor, found
 * once by reflection and cached, so missing keys take the data class defaults. toJson always
 * writes all five keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RandomGreetingRecommendationsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RandomGreetingRecommendationsResponseDto>() {
    @Volatile
    private var constructorRef:
        Constructor<RandomGreetingRecommendationsResponseDto>? = null

    /**
     * Key order fixes the indices selectName returns (0 enabled through 4 modal_daily_cap), and
     * these match the mask bits 0 to 4 that fromJson clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "enabled",
            "recommendations",
            "remaining_sends_today",
            "modal_interval_seconds",
            "modal_daily_cap",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "enabled",
        )

    private val listOfRandomGreetingRecommendationDtoAdapter:
        JsonAdapter<List<RandomGreetingRecommendationDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                RandomGreetingRecommendationDto::class.java,
            ),
            emptySet(),
            "recommendations",
        )

    /**
     * This one Int adapter serves all three integer fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "remaining_sends_today",
        )

    override fun toString(): String =
        buildString(62) {
            append("GeneratedJsonAdapter(").append("RandomGreetingRecommendationsResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): RandomGreetingRecommendationsResponseDto {
        // These starting values are placeholders: absent fields get the constructor defaults, so
        // the modal fields starting at 0 rather than 600 and 5 never reach the result.
        var enabled: Boolean? = false
        var recommendations: List<RandomGreetingRecommendationDto>? = null
        var remainingSendsToday: Int? = 0
        var modalIntervalSeconds: Int? = 0
        var modalDailyCap: Int? = 0
        // Every bit starts set and reading key i clears bit i, so any of the low five bits still
        // set after the loop marks a key that never appeared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws unexpectedNull instead of counting as absent, so an
                    // explicit null never falls back to the default.
                    enabled =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    recommendations =
                        listOfRandomGreetingRecommendationDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "recommendations",
                                "recommendations",
                                reader,
                            )
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    remainingSendsToday =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "remaining_sends_today",
                                "remaining_sends_today",
                                reader,
                            )
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    modalIntervalSeconds =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "modal_interval_seconds",
                                "modal_interval_seconds",
                                reader,
                            )
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    modalDailyCap =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "modal_daily_cap",
                                "modal_daily_cap",
                                reader,
                            )
                    mask = mask and 0xffffffef.toInt()
                }
                -1 -> {
                    // selectName gives -1 for keys outside options; the key and its value are
                    // skipped, so unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has every bit set except the low five, meaning every key was read, so each
        // cast below meets a non-null assigned value.
        if (mask == 0xffffffe0.toInt()) {
            return RandomGreetingRecommendationsResponseDto(
                enabled = enabled as Boolean,
                recommendations = recommendations as List<RandomGreetingRecommendationDto>,
                remaining_sends_today = remainingSendsToday as Int,
                modal_interval_seconds = modalIntervalSeconds as Int,
                modal_daily_cap = modalDailyCap as Int,
            )
        } else {
            // Example: {"enabled":true} clears only bit 0, leaving mask 0xfffffffe; bits 1 to 4
            // are still set, so the constructor uses emptyList(), 0, 600 and 5 and ignores the
            // null and zeros passed in those slots.
            val localConstructor: Constructor<RandomGreetingRecommendationsResponseDto> =
                constructorRef ?: RandomGreetingRecommendationsResponseDto::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, List::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                enabled, recommendations, remainingSendsToday, modalIntervalSeconds, modalDailyCap,
            mask, null)
        }
    }

    /**
     * Needs a non-null value; callers that must write null wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RandomGreetingRecommendationsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Every field is written, defaults included, in the same order as the options table.
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("recommendations")
        listOfRandomGreetingRecommendationDtoAdapter.toJson(writer, value_.recommendations)
        writer.name("remaining_sends_today")
        intAdapter.toJson(writer, value_.remaining_sends_today)
        writer.name("modal_interval_seconds")
        intAdapter.toJson(writer, value_.modal_interval_seconds)
        writer.name("modal_daily_cap")
        intAdapter.toJson(writer, value_.modal_daily_cap)
        writer.endObject()
    }
}
