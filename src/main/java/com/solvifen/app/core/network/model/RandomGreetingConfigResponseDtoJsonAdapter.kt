/*
 * Converts between JSON objects and RandomGreetingConfigResponseDto with Moshi, matching keys by
 * index through a prebuilt options table. fromJson fills one local per field, clears a bit in a
 * mask for each key it sees, and skips unknown keys. When all eight keys arrive it calls the
 * primary constructor directly. Otherwise it looks up and caches the Kotlin default-arguments
 * constructor and passes the mask, so absent fields take their declared defaults. toJson writes
 * every field back under the same snake_case names in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RandomGreetingConfigResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RandomGreetingConfigResponseDto>() {
    /**
     * The key order here fixes the indexes selectName returns, from 0 for enabled to 7 for
     * modal_daily_cap; reordering it means renumbering the when branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "is_female", "gender",
        "remaining_sends_today", "modal_enabled", "recommend_count", "modal_interval_seconds",
        "modal_daily_cap")

    /**
     * All three boolean fields share this adapter, and all five integer fields share intAdapter
     * below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "gender")

    /**
     * Filled on the first partial payload and reused afterwards; volatile makes the stored
     * reference visible to other threads calling fromJson.
     */
    @Volatile
    private var constructorRef: Constructor<RandomGreetingConfigResponseDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RandomGreetingConfigResponseDto)"


    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): RandomGreetingConfigResponseDto {
        var enabled: Boolean? = false
        var isFemale: Boolean? = false
        var gender: Int? = 0
        var remainingSendsToday: Int? = 0
        var modalEnabled: Boolean? = false
        // These starting values are read only when their key was present, because a missing key
        // leaves its mask bit set and the constructor then substitutes the declared default, such
        // as 6 here.
        var recommendCount: Int? = 0
        var modalIntervalSeconds: Int? = 0
        var modalDailyCap: Int? = 0
        reader.beginObject()
        // All 32 bits start set, and each field read clears its own bit, so bit n still set means
        // field n was absent.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default; only a
                    // missing key yields the default.
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                            "enabled", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    isFemale = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_female",
                            "is_female", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    gender = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender",
                            reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    remainingSendsToday = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("remaining_sends_today", "remaining_sends_today", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    modalEnabled = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("modal_enabled", "modal_enabled", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    recommendCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("recommend_count", "recommend_count", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    modalIntervalSeconds = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("modal_interval_seconds", "modal_interval_seconds",
                            reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    modalDailyCap = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("modal_daily_cap", "modal_daily_cap", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means exactly the low eight bits were cleared, so every key appeared at least
        // once; a repeated key clears the same bit again and the last value read wins.
        if (mask == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RandomGreetingConfigResponseDto(
                enabled = enabled!!,
                is_female = isFemale!!,
                gender = gender!!,
                remaining_sends_today = remainingSendsToday!!,
                modal_enabled = modalEnabled!!,
                recommend_count = recommendCount!!,
                modal_interval_seconds = modalIntervalSeconds!!,
                modal_daily_cap = modalDailyCap!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RandomGreetingConfigResponseDto> =
                this.constructorRef ?: RandomGreetingConfigResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Set mask bits tell the constructor which arguments to replace with defaults, and the
            // final null fills the marker parameter. Example: a payload with only enabled and
            // gender gives mask 0xfffffffa, so the other six fields take their defaults, including
            // recommend_count 6, modal_interval_seconds 600 and modal_daily_cap 5.
            return localConstructor.newInstance(enabled, isFemale, gender, remainingSendsToday,
                modalEnabled, recommendCount, modalIntervalSeconds, modalDailyCap, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RandomGreetingConfigResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is emitted even when its value equals the default, so output read back by
        // fromJson takes the direct constructor path.
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("is_female")
        booleanAdapter.toJson(writer, value_.is_female)
        writer.name("gender")
        intAdapter.toJson(writer, value_.gender)
        writer.name("remaining_sends_today")
        intAdapter.toJson(writer, value_.remaining_sends_today)
        writer.name("modal_enabled")
        booleanAdapter.toJson(writer, value_.modal_enabled)
        writer.name("recommend_count")
        intAdapter.toJson(writer, value_.recommend_count)
        writer.name("modal_interval_seconds")
        intAdapter.toJson(writer, value_.modal_interval_seconds)
        writer.name("modal_daily_cap")
        intAdapter.toJson(writer, value_.modal_daily_cap)
        writer.endObject()
    }
}
