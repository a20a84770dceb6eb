/*
 * Converts RewardOpenedRequestDto to and from a JSON object with the required keys kind and
 * ref_id. fromJson reads keys in any order and skips unknown ones. Neither property has a default,
 * so it needs no mask and calls the constructor directly, throwing if either key is missing.
 * toJson writes both keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A `JsonAdapter` for [RewardOpenedRequestDto] with the following signature:
 *
 * ```
 * @JsonClass(generateAdapter = true)
 * data class RewardOpenedRequestDto(
 *     val kind: String,
 *     val ref_id: Int
 * )
 * ```
 */
public class RewardOpenedRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RewardOpenedRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "ref_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kind")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ref_id")

    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("RewardOpenedRequestDto").append(')') }

    public override fun fromJson(reader: JsonReader): RewardOpenedRequestDto {
        // A null local means the key has not been read yet, and the checks at construction turn
        // that into a missing-property error.
        var kind: String? = null
        var ref_id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given as JSON null fails here with an unexpected-null error, which is
                // separate from the missing-key error thrown at construction.
                0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind",
                        "kind", reader)
                1 -> ref_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ref_id",
                        "ref_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read is the one used.
        return RewardOpenedRequestDto(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
            ref_id = ref_id ?: throw Util.missingProperty("ref_id", "ref_id", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RewardOpenedRequestDto?) {
        // Null DTOs throw; wrap the adapter with nullSafe() to write JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("ref_id")
        intAdapter.toJson(writer, value_.ref_id)
        writer.endObject()
    }
}
