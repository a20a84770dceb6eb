/*
 * Converts JSON objects holding a rewards array to and from CheckInRewardsResponseDto with Moshi.
 * fromJson reads only the rewards field and records in a bitmask whether it appeared. It then
 * calls either the primary constructor or a cached reflective default-arguments constructor that
 * supplies the empty list. toJson writes the list back through the same list adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckInRewardsResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CheckInRewardsResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rewards")

    /**
     * Built for List<CheckInRewardConfigDto>, so each element is decoded and encoded by the
     * adapter Moshi supplies for that class.
     */
    private val listOfCheckInRewardConfigDtoAdapter: JsonAdapter<List<CheckInRewardConfigDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CheckInRewardConfigDto::class.java),
            emptySet(), "rewards")

    @Volatile
    private var constructorRef: Constructor<CheckInRewardsResponseDto>? = null

    override fun fromJson(reader: JsonReader): CheckInRewardsResponseDto {
        var constructorRef = constructorRef
        var rewards: List<CheckInRewardConfigDto>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                rewards = listOfCheckInRewardConfigDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("rewards", "rewards", reader)
                // Bit 0 belongs to the rewards parameter; a JSON null for rewards throws before
                // this line, so a cleared bit always comes with a non-null list.
                mask0 = mask0 and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // For example, {"rewards":[]} leaves 0xFFFFFFFE and takes this branch, while {} leaves -1
        // and goes to the reflective constructor.
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            CheckInRewardsResponseDto(rewards!!)
        } else {
            // Takes the list, the int bitmask and the marker; with bit 0 set, the constructor
            // ignores the null rewards passed and uses emptyList().
            constructorRef = constructorRef ?: CheckInRewardsResponseDto::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            constructorRef.newInstance(rewards, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CheckInRewardsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rewards")
        listOfCheckInRewardConfigDtoAdapter.toJson(writer, value_.rewards)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CheckInRewardsResponseDto").append(')')
    }
}
