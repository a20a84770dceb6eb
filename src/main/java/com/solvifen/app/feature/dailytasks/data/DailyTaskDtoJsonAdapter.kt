/*
 * Converts JSON objects to and from DailyTaskDto for Moshi. fromJson collects each known key into
 * a nullable local. It then applies DailyTaskDto's defaults for code, target and progress, and
 * throws missingProperty if id, kind, state or reward is absent. toJson writes all seven fields
 * back under the same keys.
 */
package com.solvifen.app.feature.dailytasks.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** [DailyTaskDto] 的 Moshi 适配器。 */
class DailyTaskDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyTaskDto>() {

    /**
     * Positions here are the selectName results that the when in fromJson matches; keys not in
     * this list give -1.
     */
    private val options = JsonReader.Options.of("id", "code", "kind", "target", "progress", "state", "reward")

    /**
     * Shared by id, target and progress.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * A non-null String adapter shared by code, kind and state, so a JSON null for any of them
     * throws unexpectedNull instead of taking a default.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    private val rewardAdapter: JsonAdapter<DailyRewardDto> = moshi.adapter(DailyRewardDto::class.java, emptySet(), "reward")

    override fun fromJson(reader: JsonReader): DailyTaskDto {
        // A null local marks a key not yet seen, which is how an absent key is told apart from a
        // supplied value after the loop.
        var id: Int? = null
        var code: String? = null
        var kind: String? = null
        var target: Int? = null
        var progress: Int? = null
        var state: String? = null
        var reward: DailyRewardDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
                3 -> target = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target", "target", reader)
                4 -> progress = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
                5 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
                6 -> reward = rewardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward", "reward", reader)
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fallbacks "", 1 and 0 repeat the defaults on DailyTaskDto's constructor, so changing
        // one there needs the same change here. For example, a task without target or progress is
        // built with target 1 and progress 0.
        return DailyTaskDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            code = code ?: "",
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            target = target ?: 1,
            progress = progress ?: 0,
            state = state ?: throw Util.missingProperty("state", "state", reader),
            reward = reward ?: throw Util.missingProperty("reward", "reward", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: DailyTaskDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("target")
        idAdapter.toJson(writer, value_.target)
        writer.name("progress")
        idAdapter.toJson(writer, value_.progress)
        writer.name("state")
        stringAdapter.toJson(writer, value_.state)
        writer.name("reward")
        rewardAdapter.toJson(writer, value_.reward)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DailyTaskDto)"
}
