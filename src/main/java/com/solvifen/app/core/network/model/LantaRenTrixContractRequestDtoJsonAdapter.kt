/*
 * Reads and writes LantaRenTrixContractRequestDto as a JSON object with one "contract" key.
 * fromJson matches each key against the prebuilt options, reads "contract" through the string
 * adapter and skips any other key. toJson writes that single key and refuses a null value instead
 * of emitting JSON null.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adaptador Moshi para [LantaRenTrixContractRequestDto].
 */
class LantaRenTrixContractRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LantaRenTrixContractRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contract")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "contract")

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("LantaRenTrixContractRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LantaRenTrixContractRequestDto {
        var contract: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, which is 0 for "contract", or -1 for
            // any other name.
            when (reader.selectName(options)) {
                // An explicit JSON null for contract fails here instead of being stored.
                0 -> contract =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contract", "contract", reader)
                -1 -> {
                    // Name then value must both be consumed, or the reader stays mid-entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input such as {} or {"other":1}, contract is still null here, so missingProperty is
        // thrown.
        return LantaRenTrixContractRequestDto(
            contract = contract ?: throw Util.missingProperty("contract", "contract", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: LantaRenTrixContractRequestDto?) {
        // Nullable writes need the nullSafe() wrapper, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contract")
        stringAdapter.toJson(writer, value.contract)
        writer.endObject()
    }
}
