/*
 * Moshi adapter that reads and writes the request DTO as a JSON object with one required integer
 * key, package_id. fromJson walks the object's keys and matches each against a prebuilt options
 * table, while toJson always writes that one key.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseObvoTorPackageRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PurchaseObvoTorPackageRequestDto>() {
    /**
     * The name at index 0 here is the branch chosen in fromJson, so the name list and the when
     * branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("package_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "package_id",
        )

    override fun toString(): String =
        buildString(60) {
            append("GeneratedJsonAdapter(").append("PurchaseObvoTorPackageRequestDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): PurchaseObvoTorPackageRequestDto {
        var packageId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    packageId =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("package_id", "package_id", reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so {"package_id":5,"x":1} still
                    // yields package_id 5; if package_id repeats, the last value wins.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without package_id, such as {}, fails here with missingProperty instead of
        // producing a default.
        return PurchaseObvoTorPackageRequestDto(
            package_id = packageId ?: throw Util.missingProperty("package_id", "package_id", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PurchaseObvoTorPackageRequestDto?,
    ) {
        // Only non-null values can be written; nullable targets need the nullSafe wrapper named in
        // the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("package_id")
        intAdapter.toJson(writer, value_.package_id)
        writer.endObject()
    }
}
