/*
 * Converts CreateFamilyRequestDto to and from JSON using a required-string adapter, a
 * nullable-string adapter and an int adapter from Moshi. The class declares no defaults, so
 * fromJson gathers values in nullable locals and always calls the primary constructor, with no
 * mask or reflection. toJson writes all five keys in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateFamilyRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateFamilyRequestDto>() {
    /**
     * 44 is the 21-character prefix with its parenthesis, plus the 22-character class name, plus
     * the closing parenthesis.
     */
    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("CreateFamilyRequestDto").append(')')
        }

    private val options: JsonReader.Options = JsonReader.Options.of("name", "logo", "notice",
        "manifesto", "join_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * One adapter serves logo, notice and manifesto, which all accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "logo")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "join_type")

    public override fun fromJson(reader: JsonReader): CreateFamilyRequestDto {
        var name: String? = null
        var logo: String? = null
        var notice: String? = null
        var manifesto: String? = null
        var join_type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any key not listed, whose
            // value is then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for name fails here with unexpectedNull, while an absent name
                    // fails after the loop with missingProperty.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                1 -> {
                    // An absent key and a null value both leave logo null; the same holds for
                    // notice and manifesto.
                    logo = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    notice = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    manifesto = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    join_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("join_type",
                            "join_type", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"name":"a","join_type":2} yields null logo, notice and manifesto, while
        // dropping join_type throws missingProperty here.
        return CreateFamilyRequestDto(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            logo = logo,
            notice = notice,
            manifesto = manifesto,
            join_type = join_type ?: throw Util.missingProperty("join_type", "join_type", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CreateFamilyRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("logo")
        // With a writer whose serializeNulls is off, a null logo drops the logo key entirely.
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("notice")
        nullableStringAdapter.toJson(writer, value_.notice)
        writer.name("manifesto")
        nullableStringAdapter.toJson(writer, value_.manifesto)
        writer.name("join_type")
        intAdapter.toJson(writer, value_.join_type)
        writer.endObject()
    }
}
