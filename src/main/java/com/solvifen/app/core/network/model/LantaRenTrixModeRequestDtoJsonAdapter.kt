/*
 * Reads and writes the one-key JSON object for LantaRenTrixModeRequestDto. fromJson scans every
 * key and keeps the last decoded mode, and only after the closing brace does it check that one was
 * found; toJson writes the single mode key.
 */
package com.solvifen.app.core.network.model

/**
 * Moshi adapter for LantaRenTrixModeRequestDto, whose single field mode has no default.
 */
class LantaRenTrixModeRequestDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<LantaRenTrixModeRequestDto>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("mode")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter<kotlin.String>(kotlin.String::class.java, kotlin.collections.emptySet(), "mode")

    override fun toString(): kotlin.String =
        "GeneratedJsonAdapter(LantaRenTrixModeRequestDto)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): LantaRenTrixModeRequestDto {
        var mode: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null value fails here with unexpectedNull, which is a different
                    // error from the missing-key check below.
                    mode = stringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("mode", "mode", reader)
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        reader.endObject()
        // If the object had no mode key, missingProperty throws once the whole object has been
        // consumed; there is no default to fall back on.
        return LantaRenTrixModeRequestDto(
            mode = mode ?: throw com.squareup.moshi.internal.Util.missingProperty("mode", "mode",
                    reader),
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter,
        value_: LantaRenTrixModeRequestDto?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.endObject()
    }

}
