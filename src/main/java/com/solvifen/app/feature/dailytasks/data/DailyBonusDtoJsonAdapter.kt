/*
 * Converts DailyBonusDto to and from a JSON object keyed id, required, completed, state and
 * reward, with each value handled by an adapter from the supplied Moshi. fromJson uses a bit mask
 * to record which of the defaulted fields appeared, then picks either the plain constructor or a
 * cached defaults constructor. toJson writes all five keys in a fixed order.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyBonusDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyBonusDto>() {
    /**
     * Branch numbers in fromJson are positions in this list, so reordering it requires renumbering
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "required", "completed", "state", "reward")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "state")

    private val dailyRewardDtoAdapter: JsonAdapter<DailyRewardDto> =
        moshi.adapter(DailyRewardDto::class.java, emptySet(), "reward")

    /**
     * Cached defaults constructor; Volatile publishes it across threads, and a race merely repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DailyBonusDto>? = null

    override fun fromJson(reader: JsonReader): DailyBonusDto {
        reader.beginObject()
        var id: Int? = null
        var required: Int = 0
        var completed: Int = 0
        var state: String? = null
        var reward: DailyRewardDto? = null
        // All bits start set; reading required clears bit value 2 and reading completed clears 4,
        // matching their parameter positions 1 and 2.
        var mask0: Int = -1
        while (reader.hasNext()) {
            // Unknown keys get -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null raises unexpectedNull here, whereas an absent key is only
                // caught later by missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { required = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("required", "required", reader); mask0 = mask0 and 2.inv() }
                2 -> { completed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("completed", "completed", reader); mask0 = mask0 and 4.inv() }
                3 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                4 -> reward = dailyRewardDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward", "reward", reader)
            }
        }
        reader.endObject()
        // -7 is -1 with bit values 2 and 4 cleared, meaning both defaulted fields arrived, so the
        // ordinary constructor suffices.
        if (mask0 == -7) {
            return DailyBonusDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                required = required,
                completed = completed,
                state = state ?: throw Util.missingProperty("state", "state", reader),
                reward = reward ?: throw Util.missingProperty("reward", "reward", reader),
            )
        }
        // Reached when required or completed was absent. With only required present the mask is -3
        // and bit 4 stays set, so the defaults constructor (mask plus marker) gives completed its
        // default 0 instead of the placeholder.
        var constructor = constructorRef
        if (constructor == null) {
            constructor = DailyBonusDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, DailyRewardDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        return constructor!!.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            required,
            completed,
            state ?: throw Util.missingProperty("state", "state", reader),
            reward ?: throw Util.missingProperty("reward", "reward", reader),
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: DailyBonusDto?) {
        if (value == null) {
            // Non-null only; callers that need null must wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("required")
        intAdapter.toJson(writer, value.required)
        writer.name("completed")
        intAdapter.toJson(writer, value.completed)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("reward")
        dailyRewardDtoAdapter.toJson(writer, value.reward)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DailyBonusDto)"
    }
}
