/*
 * Maps ExchangePhoneRequestDto to and from a JSON object with "mobile", "tel_code" and "code". One
 * String adapter serves both string fields, and a nullable Int adapter serves tel_code. fromJson
 * reads the keys in any order, rejecting null strings at once and missing ones after the object
 * ends, and toJson always writes all three keys, with tel_code written as null when unset.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExchangePhoneRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ExchangePhoneRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile", "tel_code", "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mobile")

    /**
     * javaObjectType requests the boxed Integer adapter, so a JSON null reads as null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tel_code")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ExchangePhoneRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ExchangePhoneRequestDto {
        var mobile: String? = null
        var telCode: Int? = null
        // telCodeSet records whether the key appeared, because a null telCode alone cannot tell an
        // explicit null from an absent key.
        var telCodeSet = false
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mobile = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mobile", "mobile", reader)
                1 -> {
                    telCode = nullableIntAdapter.fromJson(reader)
                    telCodeSet = true
                }
                2 -> code = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("code", "code", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ExchangePhoneRequestDto(
            mobile = mobile ?: throw Util.missingProperty("mobile", "mobile",
                    reader),
            tel_code = if (telCodeSet) {
                telCode 
                 } else {
                 null 
                },
            code = code ?: throw Util.missingProperty("code", "code", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ExchangePhoneRequestDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("mobile")
        stringAdapter.toJson(writer, value.mobile)
        writer.name("tel_code")
        nullableIntAdapter.toJson(writer, value.tel_code)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
