/*
 * Converts a withdraw-method field JSON object to a WithdrawMethodFieldDto and back. fromJson
 * reads each of the nine keys into a nullable local. It throws at once on a JSON null for a
 * required key, and after the object closes it throws for any required key that never appeared.
 * validation_regex and help are the only optional keys: a null or absent value leaves them null
 * without error. toJson writes all nine keys in a fixed order through three shared adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WithdrawMethodFieldDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawMethodFieldDto>() {

    /**
     * The position of each name is the branch number in fromJson, so adding or reordering keys
     * means changing both lists; for example, "is_required" maps to 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "method_id",
        "field_key",
        "label",
        "input_type",
        "is_required",
        "validation_regex",
        "help",
        "sort_order"
    )

    /**
     * One Int adapter reads id, method_id, is_required and sort_order. The name "id" only labels
     * Moshi's error messages. Non-integer numbers or values outside the Int range fail when read.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * Shared by field_key, label and input_type, each of which rejects JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fieldKey")
    /**
     * This adapter is typed as nullable, so a JSON null reads back as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "validationRegex")

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawMethodFieldDto)"

    override fun fromJson(reader: JsonReader): WithdrawMethodFieldDto {
        reader.beginObject()
        var id: Int? = null
        var methodId: Int? = null
        var fieldKey: String? = null
        var label: String? = null
        var inputType: String? = null
        var isRequired: Int? = null
        var validationRegex: String? = null
        var help: String? = null
        var sortOrder: Int? = null

        while (reader.hasNext()) {
            // When a key repeats, its last value wins. A JSON null for any key other than
            // validation_regex and help throws unexpectedNull here.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    methodId = intAdapter.fromJson(reader)
                    if (methodId == null) {
                        throw Util.unexpectedNull("methodId", "method_id", reader)
                    }
                }

                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("fieldKey", "field_key", reader)
                    }
                    fieldKey = value
                }

                3 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("label", "label", reader)
                    }
                    label = value
                }

                4 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("inputType", "input_type", reader)
                    }
                    inputType = value
                }

                5 -> {
                    isRequired = intAdapter.fromJson(reader)
                    if (isRequired == null) {
                        throw Util.unexpectedNull("isRequired", "is_required", reader)
                    }
                }

                6 -> {
                    // No null check is made here, so {"validation_regex":null} and a missing key
                    // both leave null.
                    validationRegex = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    help = nullableStringAdapter.fromJson(reader)
                }

                8 -> {
                    sortOrder = intAdapter.fromJson(reader)
                    if (sortOrder == null) {
                        throw Util.unexpectedNull("sortOrder", "sort_order", reader)
                    }
                }

                -1 -> {
                    // A key not in options returns -1 and is still unread, so both its name and
                    // its whole value are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // These checks run only after endObject, so they catch required keys that were absent, not
        // ones that were null. For example, an object lacking "sort_order" fails on that key here.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (methodId == null) {
            throw Util.missingProperty("methodId", "method_id", reader)
        }
        if (fieldKey == null) {
            throw Util.missingProperty("fieldKey", "field_key", reader)
        }
        if (label == null) {
            throw Util.missingProperty("label", "label", reader)
        }
        if (inputType == null) {
            throw Util.missingProperty("inputType", "input_type", reader)
        }
        if (isRequired == null) {
            throw Util.missingProperty("isRequired", "is_required", reader)
        }
        if (sortOrder == null) {
            throw Util.missingProperty("sortOrder", "sort_order", reader)
        }

        return WithdrawMethodFieldDto(
            id = id,
            methodId = methodId,
            fieldKey = fieldKey,
            label = label,
            inputType = inputType,
            isRequired = isRequired,
            validationRegex = validationRegex,
            help = help,
            sortOrder = sortOrder
        )
    }

    /**
     * Refuses a null DTO, then writes every key in the order of options.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawMethodFieldDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("method_id")
        intAdapter.toJson(writer, value_.methodId)
        writer.name("field_key")
        stringAdapter.toJson(writer, value_.fieldKey)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("input_type")
        stringAdapter.toJson(writer, value_.inputType)
        writer.name("is_required")
        intAdapter.toJson(writer, value_.isRequired)
        // The nullable fields are written as JSON null when empty; whether the key itself appears
        // then depends on the writer's serializeNulls setting.
        writer.name("validation_regex")
        nullableStringAdapter.toJson(writer, value_.validationRegex)
        writer.name("help")
        nullableStringAdapter.toJson(writer, value_.help)
        writer.name("sort_order")
        intAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
}
