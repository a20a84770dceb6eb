/*
 * Converts RewardInboxSummaryDto to and from a JSON object with four integer keys, using one Int
 * adapter for all of them. fromJson starts every counter at 0, reads keys in any order, skips
 * unknown keys and clears one mask bit for each key it sees. If all four keys are present, it
 * calls the data class constructor. Otherwise it passes the mask to a cached reflective defaults
 * constructor, so missing counters take their declared defaults. toJson writes all four keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [RewardInboxSummaryDto] with the following signature:
 *
 * ```
 * @JsonClass(generateAdapter = true)
 * data class RewardInboxSummaryDto(
 *     val pending_count: Int = ...,
 *     val unseen_count: Int = ...,
 *     val rewards_new: Int = ...,
 *     val management_new: Int = ...
 * )
 * ```
 */
public class RewardInboxSummaryDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RewardInboxSummaryDto>() {
    /**
     * The position of each name sets its selectName index: pending_count 0, unseen_count 1,
     * rewards_new 2, management_new 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pending_count", "unseen_count",
        "rewards_new", "management_new")

    /**
     * This one adapter serves all four fields, even though it is created with the name
     * pending_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "pending_count")

    @Volatile
    private var constructorRef: Constructor<RewardInboxSummaryDto>? = null

    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("RewardInboxSummaryDto").append(')') }

    public override fun fromJson(reader: JsonReader): RewardInboxSummaryDto {
        // These zeros are placeholders: when a key is absent, the mask decides the result, not
        // this value.
        var pending_count: Int = 0
        var unseen_count: Int = 0
        var rewards_new: Int = 0
        var management_new: Int = 0
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here, because every counter is a non-null Int.
                    pending_count = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pending_count", "pending_count", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    unseen_count = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("unseen_count", "unseen_count", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    rewards_new = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rewards_new", "rewards_new", reader)
                    // Bit 2 (value 4) tracks rewards_new; bits 0, 1 and 3 track the other three
                    // keys.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    management_new = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("management_new", "management_new", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with bits 0 to 3 cleared, meaning all four keys were present. If only
        // pending_count and unseen_count arrive, mask0 is -4 and this branch is skipped.
        if (mask0 == -16) {
            // All properties were present, call the constructor directly.
            return RewardInboxSummaryDto(
                pending_count = pending_count,
                unseen_count = unseen_count,
                rewards_new = rewards_new,
                management_new = management_new,
            )
        }
        // Call the synthetic constructor so missing properties take their defaults.
        val localConstructor: Constructor<RewardInboxSummaryDto> = this.constructorRef
            ?: RewardInboxSummaryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits still set in mask0 tell the constructor which arguments to replace with defaults.
        // With mask0 = -4, rewards_new and management_new get their defaults and the passed zeros
        // are ignored. The trailing null fills the marker parameter.
        return localConstructor.newInstance(pending_count, unseen_count, rewards_new, management_new,
            mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: RewardInboxSummaryDto?) {
        // Writing a null DTO throws; a nullSafe() wrapper writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pending_count")
        intAdapter.toJson(writer, value_.pending_count)
        writer.name("unseen_count")
        intAdapter.toJson(writer, value_.unseen_count)
        writer.name("rewards_new")
        intAdapter.toJson(writer, value_.rewards_new)
        writer.name("management_new")
        intAdapter.toJson(writer, value_.management_new)
        writer.endObject()
    }
}
