/*
 * Reads and writes GooglePurchaseConfirmResponseDto as a JSON object. fromJson gathers each known
 * key into a nullable local and skips unknown keys. Once the object closes, it builds the DTO
 * through the plain constructor, failing if any of the five keys was absent. No property has a
 * default, so there is no mask and no reflective path. toJson writes the five keys in declaration
 * order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GooglePurchaseConfirmResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GooglePurchaseConfirmResponseDto>() {
    /**
     * Index order here drives the when branches: 0 is ok and 4 is new_balance_diamonds.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("ok", "notice_id", "user_id", "diamonds_added",
            "new_balance_diamonds")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "ok")

    /**
     * Shared by all four Int fields, not just notice_id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "notice_id")

    /**
     * 54 = 21 characters of prefix, 32 of class name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("GooglePurchaseConfirmResponseDto")
                .append(')') }

    override fun fromJson(reader: JsonReader): GooglePurchaseConfirmResponseDto {
        var ok: Boolean? = null
        var notice_id: Int? = null
        var user_id: Int? = null
        var diamonds_added: Int? = null
        var new_balance_diamonds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a JSON null on any field throws
            // instead of being stored.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unlisted keys are skipped with their whole value, so extra server fields do
                    // not break parsing.
                    reader.skipValue()
                }
                0 -> {
                    ok = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ok", "ok", reader)

                }

                1 -> {
                    notice_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("notice_id", "notice_id", reader)

                }

                2 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("user_id", "user_id", reader)

                }

                3 -> {
                    diamonds_added = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("diamonds_added", "diamonds_added", reader)

                }

                4 -> {
                    new_balance_diamonds = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("new_balance_diamonds", "new_balance_diamonds",
                            reader)

                }
            }
        }
        reader.endObject()
        // Absence is checked only here, after endObject. When several keys are missing, the error
        // names the first in parameter order, starting with ok.
        return GooglePurchaseConfirmResponseDto(
            ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
            notice_id = notice_id ?: throw Util.missingProperty("notice_id", "notice_id",
                    reader),
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
            diamonds_added = diamonds_added ?: throw Util.missingProperty("diamonds_added",
                    "diamonds_added", reader),
            new_balance_diamonds = new_balance_diamonds ?: throw
                    Util.missingProperty("new_balance_diamonds", "new_balance_diamonds", reader),
        )
    }

    /**
     * Null values throw; wrapping with nullSafe() is how callers allow them.
     */
    override fun toJson(writer: JsonWriter, value_: GooglePurchaseConfirmResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("notice_id")
        intAdapter.toJson(writer, value_.notice_id)
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("diamonds_added")
        intAdapter.toJson(writer, value_.diamonds_added)
        writer.name("new_balance_diamonds")
        // Every property is a non-null primitive, so each of the five keys is always written.
        intAdapter.toJson(writer, value_.new_balance_diamonds)
        writer.endObject()
    }
}
