/*
 * Converts SeatModeDto to and from a JSON object with six keys. It needs no bitmask or reflection:
 * the locals for is_enabled and is_default start at the constructor's defaults, true and false,
 * and reason and unlock_level start at null, so the constructor is always called with every
 * argument. Because those defaults are repeated here, changing them in SeatModeDto also needs a
 * matching change in this adapter.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter

/**
 * Moshi [JsonAdapter] for [com.solvifen.app.core.network.model.SeatModeDto].
 */
class SeatModeDtoJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.solvifen.app.core.network.model.SeatModeDto>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of(
            "id",
            "seat_count",
            "is_enabled",
            "is_default",
            "reason",
            "unlock_level",
        )
    /**
     * The primitive Int adapter serves the required id and seat_count, and a JSON null for either
     * is turned into unexpectedNull.
     */
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "is_enabled")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "reason")
    /**
     * Boxed Integer type so unlock_level can hold null; its result is stored without a null check,
     * as is the result for reason.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "unlock_level")

    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(SeatModeDto)") }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): com.solvifen.app.core.network.model.SeatModeDto {
        reader.beginObject()
        var id: Int? = null
        var seatCount: Int? = null
        // Seeded with the default so an absent is_enabled key yields true; a present null still
        // throws below.
        var isEnabled: Boolean? = true
        var isDefault: Boolean? = false
        var reason: String? = null
        var unlockLevel: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // id and seat_count start null and have no default, so leaving either key out
                // throws missingProperty once the object is closed.
                0 -> id = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                1 -> seatCount = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("seat_count", "seat_count", reader)
                2 -> isEnabled = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("is_enabled", "is_enabled", reader)
                3 -> isDefault = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("is_default", "is_default", reader)
                // An explicit null and an absent key both leave reason and unlock_level null.
                4 -> reason = nullableStringAdapter.fromJson(reader)
                5 -> unlockLevel = nullableIntAdapter.fromJson(reader)
                else -> Unit
            }
        }
        reader.endObject()
        return com.solvifen.app.core.network.model.SeatModeDto(
            id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
            seat_count = seatCount ?: throw com.squareup.moshi.internal.Util.missingProperty("seat_count", "seat_count", reader),
            is_enabled = isEnabled ?: true,
            is_default = isDefault ?: false,
            reason = reason,
            unlock_level = unlockLevel,
        )
    }

    /**
     * Writes every key in options order, passing null reason and unlock_level values to the
     * nullable adapters; a null value_ throws instead of writing JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.solvifen.app.core.network.model.SeatModeDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("seat_count"); intAdapter.toJson(writer, value_.seat_count)
        writer.name("is_enabled"); booleanAdapter.toJson(writer, value_.is_enabled)
        writer.name("is_default"); booleanAdapter.toJson(writer, value_.is_default)
        writer.name("reason"); nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("unlock_level"); nullableIntAdapter.toJson(writer, value_.unlock_level)
        writer.endObject()
    }
}
