/*
 * Converts DailyCheckinDayDto to and from a JSON object keyed day, state and rewards, using Moshi
 * adapters for Int, String and a parameterized List of DailyRewardDto. Only rewards has a default,
 * so fromJson tracks only that field in the mask before choosing a constructor. toJson always
 * writes all three keys.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyCheckinDayDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyCheckinDayDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("day", "state", "rewards")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "day")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "state")

    /**
     * Built from a parameterized List type, so each element is decoded by the DailyRewardDto
     * adapter that Moshi supplies.
     */
    private val listOfDailyRewardDtoAdapter: JsonAdapter<List<DailyRewardDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DailyRewardDto::class.java), emptySet(),
            "rewards")

    /**
     * Holds the defaults constructor after the first reflective lookup, so later decodes skip
     * getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<DailyCheckinDayDto>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): DailyCheckinDayDto {
        reader.beginObject()
        var day: Int? = null
        var state: String? = null
        var rewards: List<DailyRewardDto>? = null
        // Bit value 4 matches rewards at parameter index 2 and is cleared once rewards is read.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> day = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
                1 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                2 -> { rewards = listOfDailyRewardDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewards", "rewards", reader); mask0 = mask0 and 4.inv() }
            }
        }
        reader.endObject()
        // -5 is -1 without bit 4: rewards was present, so the unchecked cast below sees a non-null
        // list.
        if (mask0 == -5) {
            return DailyCheckinDayDto(
                day = day ?: throw Util.missingProperty("day", "day", reader),
                state = state ?: throw Util.missingProperty("state", "state", reader),
                rewards = rewards as List<DailyRewardDto>,
            )
        }
        // Reached when rewards is absent; the mask stays -1, so the constructor substitutes
        // emptyList for the null passed in.
        var constructor = constructorRef
        if (constructor == null) {
            constructor = DailyCheckinDayDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        // A missing day or state still throws missingProperty on this path.
        return constructor!!.newInstance(
            day ?: throw Util.missingProperty("day", "day", reader),
            state ?: throw Util.missingProperty("state", "state", reader),
            rewards,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DailyCheckinDayDto?) {
        if (value == null) {
            // Non-null only; wrap the adapter with nullSafe() to allow null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        intAdapter.toJson(writer, value.day)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("rewards")
        listOfDailyRewardDtoAdapter.toJson(writer, value.rewards)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DailyCheckinDayDto)"
    }
}
