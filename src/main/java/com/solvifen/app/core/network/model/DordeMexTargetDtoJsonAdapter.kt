/*
 * Converts DordeMexTargetDto to and from JSON through three child adapters, one each for Int,
 * String and Double. Every property is required: fromJson collects values into local nullables,
 * rejects an explicit JSON null as soon as it is read, and throws missingProperty for any absent
 * key once the object ends. No property has a default, so the primary constructor is always used
 * and no mask is kept. toJson writes all six keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DordeMexTargetDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DordeMexTargetDto>() {
    /**
     * Positions 0 to 5 returned by selectName select the when branches in fromJson, so this order
     * and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "required_coins",
        "required_hours", "days_required", "user_reward")

    /**
     * Serves id, required_coins, required_hours and days_required alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "userReward")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("DordeMexTargetDto").append(')') }

    override fun fromJson(reader: JsonReader): DordeMexTargetDto {
        var id: Int? = null
        var title: String? = null
        var requiredCoins: Int? = null
        var requiredHours: Int? = null
        var daysRequired: Int? = null
        var userReward: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and their values are skipped; a repeated key keeps the last
            // value read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // unexpectedNull reports a key that is present with a null value; a key that never
                // appears is reported only after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                2 -> requiredCoins = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("requiredCoins", "required_coins", reader)
                3 -> requiredHours = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("requiredHours", "required_hours", reader)
                4 -> daysRequired = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("daysRequired", "days_required", reader)
                5 -> userReward = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userReward", "user_reward", reader)
            }
        }
        reader.endObject()
        // Example: {"id":1,"title":"x"} gets through the loop but throws missingProperty for
        // requiredCoins here, because the elvis checks run in parameter order and stop at the
        // first absent key.
        return DordeMexTargetDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            requiredCoins = requiredCoins ?: throw Util.missingProperty("requiredCoins",
                "required_coins", reader),
            requiredHours = requiredHours ?: throw Util.missingProperty("requiredHours",
                "required_hours", reader),
            daysRequired = daysRequired ?: throw Util.missingProperty("daysRequired",
                "days_required", reader),
            userReward = userReward ?: throw Util.missingProperty("userReward", "user_reward",
                reader)
        )
    }

    /**
     * A null DTO is refused outright; a caller needing null support wraps the adapter, as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexTargetDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("required_coins")
        intAdapter.toJson(writer, value_.requiredCoins)
        writer.name("required_hours")
        intAdapter.toJson(writer, value_.requiredHours)
        writer.name("days_required")
        intAdapter.toJson(writer, value_.daysRequired)
        writer.name("user_reward")
        doubleAdapter.toJson(writer, value_.userReward)
        writer.endObject()
    }
}
