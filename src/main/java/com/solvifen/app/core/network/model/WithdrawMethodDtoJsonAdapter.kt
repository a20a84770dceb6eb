/*
 * Converts a withdraw-method JSON object to a WithdrawMethodDto and back using Moshi. fromJson
 * reads each key once into a nullable local. After the object closes, it checks that all four keys
 * were present and then builds the DTO. toJson writes the four keys in a fixed order through the
 * same two shared adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WithdrawMethodDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawMethodDto>() {

    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson; for example, "display_name" gives 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "method_code",
        "display_name",
        "is_active"
    )

    /**
     * The last argument only names the property in Moshi's error messages. This one adapter reads
     * both id and is_active, and it fails on a number that is not an integer or does not fit an
     * Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One instance serves both method_code and display_name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "methodCode")

    override fun toString(): String = "GeneratedJsonAdapter(WithdrawMethodDto)"

    override fun fromJson(reader: JsonReader): WithdrawMethodDto {
        reader.beginObject()
        var id: Int? = null
        var methodCode: String? = null
        var displayName: String? = null
        var isActive: Int? = null

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins. An explicit JSON
            // null for any of the four keys throws at once through unexpectedNull.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("methodCode", "method_code", reader)
                    }
                    methodCode = value
                }

                2 -> {
                    val value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("displayName", "display_name", reader)
                    }
                    displayName = value
                }

                3 -> {
                    isActive = intAdapter.fromJson(reader)
                    if (isActive == null) {
                        throw Util.unexpectedNull("isActive", "is_active", reader)
                    }
                }

                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so the name
                    // is skipped first and then its whole value; for example, {"extra":[1,2]} is
                    // passed over.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // An absent key leaves its local null, and that is only reported here, after endObject has
        // consumed the whole object.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (methodCode == null) {
            throw Util.missingProperty("methodCode", "method_code", reader)
        }
        if (displayName == null) {
            throw Util.missingProperty("displayName", "display_name", reader)
        }
        if (isActive == null) {
            throw Util.missingProperty("isActive", "is_active", reader)
        }

        return WithdrawMethodDto(
            id = id,
            methodCode = methodCode,
            displayName = displayName,
            isActive = isActive
        )
    }

    /**
     * Writes all four keys in this order, with is_active as a plain number. A null DTO is refused
     * instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawMethodDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("method_code")
        stringAdapter.toJson(writer, value_.methodCode)
        writer.name("display_name")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("is_active")
        intAdapter.toJson(writer, value_.isActive)
        writer.endObject()
    }
}
