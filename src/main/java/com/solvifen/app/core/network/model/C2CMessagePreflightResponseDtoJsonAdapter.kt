/*
 * Converts JSON objects to and from C2CMessagePreflightResponseDto for Moshi. fromJson walks the
 * object key by key, matches each name to an index in options, and stores each value in a nullable
 * local. It builds the DTO only after endObject, so key order in the JSON does not matter. Every
 * field except free_reason must be present and non-null, or a Moshi exception is thrown, and
 * unknown keys are skipped. toJson writes the eight fields back in a fixed order through the same
 * delegate adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class C2CMessagePreflightResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<C2CMessagePreflightResponseDto>() {
    /**
     * The order of these names fixes the indices that selectName returns, so the when branches in
     * fromJson depend on it; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "user_id", "peer_user_id", "message_type", "allowed", "pricing_mode", "free_reason",
            "charge_diamonds", "daily_quota_remaining",
        )

    /**
     * All four Int fields share this adapter; the last argument only names a property for Moshi's
     * diagnostics.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "user_id")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "allowed")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pricing_mode")
    /**
     * It resolves the same String type as stringAdapter; it differs only in that its result is
     * used without a null check, because free_reason may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "free_reason")

    override fun toString(): String = "GeneratedJsonAdapter(C2CMessagePreflightResponseDto)"

    @Suppress("ThrowableNotThrown")
    override fun fromJson(reader: JsonReader): C2CMessagePreflightResponseDto {
        // Each local starts as null, so a local that is still null after the loop means its key
        // never appeared; this keeps a missing key apart from an explicit null, which throws
        // inside the loop.
        var user_id: Int? = null
        var peer_user_id: Int? = null
        var message_type: Int? = null
        var allowed: Boolean? = null
        var pricing_mode: String? = null
        var free_reason: String? = null
        var charge_diamonds: Int? = null
        var daily_quota_remaining: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options and returns its index, or -1 when
            // it matches no entry.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value of an unknown key are skipped, so extra keys
                    // from the server are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required field fails here with unexpectedNull, not later with
                // missingProperty.
                0 -> user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                1 -> peer_user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peer_user_id", "peer_user_id", reader)
                2 -> message_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_type", "message_type", reader)
                3 -> allowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowed", "allowed", reader)
                4 -> pricing_mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pricing_mode", "pricing_mode", reader)
                // There is no null check here, so an explicit null and an absent key both leave
                // free_reason null.
                5 -> free_reason = nullableStringAdapter.fromJson(reader)
                6 -> charge_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charge_diamonds", "charge_diamonds", reader)
                7 -> daily_quota_remaining = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("daily_quota_remaining", "daily_quota_remaining", reader)
            }
        }
        reader.endObject()
        // Any required local that is still null means its key was absent; for example, JSON
        // without charge_diamonds throws missingProperty naming charge_diamonds.
        return C2CMessagePreflightResponseDto(
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            peer_user_id = peer_user_id ?: throw Util.missingProperty("peer_user_id", "peer_user_id", reader),
            message_type = message_type ?: throw Util.missingProperty("message_type", "message_type", reader),
            allowed = allowed ?: throw Util.missingProperty("allowed", "allowed", reader),
            pricing_mode = pricing_mode ?: throw Util.missingProperty("pricing_mode", "pricing_mode", reader),
            free_reason = free_reason,
            charge_diamonds = charge_diamonds ?: throw Util.missingProperty("charge_diamonds", "charge_diamonds", reader),
            daily_quota_remaining = daily_quota_remaining ?: throw Util.missingProperty("daily_quota_remaining", "daily_quota_remaining", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: C2CMessagePreflightResponseDto?) {
        // A null value is rejected; callers that need nullable output must wrap the adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The output order is fixed by this sequence of calls, whatever the order of the input.
        writer.name("user_id"); intAdapter.toJson(writer, value.user_id)
        writer.name("peer_user_id"); intAdapter.toJson(writer, value.peer_user_id)
        writer.name("message_type"); intAdapter.toJson(writer, value.message_type)
        writer.name("allowed"); booleanAdapter.toJson(writer, value.allowed)
        writer.name("pricing_mode"); stringAdapter.toJson(writer, value.pricing_mode)
        writer.name("free_reason"); nullableStringAdapter.toJson(writer, value.free_reason)
        writer.name("charge_diamonds"); intAdapter.toJson(writer, value.charge_diamonds)
        writer.name("daily_quota_remaining"); intAdapter.toJson(writer, value.daily_quota_remaining)
        writer.endObject()
    }
}
