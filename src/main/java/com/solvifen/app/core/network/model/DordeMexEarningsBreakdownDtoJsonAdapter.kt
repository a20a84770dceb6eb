/*
 * Converts between DordeMexEarningsBreakdownDto and a JSON object with two integer cent keys.
 * fromJson clears one mask bit for each key it reads and skips unknown keys. When both keys are
 * present, it uses the normal constructor. Otherwise, it calls the cached synthetic
 * default-argument constructor so that missing fields get their declared defaults. toJson writes
 * both keys.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexEarningsBreakdownDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexEarningsBreakdownDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("users_paid_fud_cents",
            "agency_paid_fud_cents")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "usersPaidFudCents")

    @Volatile
    private var constructorRef: Constructor<DordeMexEarningsBreakdownDto>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("DordeMexEarningsBreakdownDto").append(')')
        }

    override fun fromJson(reader: JsonReader): DordeMexEarningsBreakdownDto {
        // These zeros only fill argument slots; on the reflective path the mask decides which
        // values the constructor keeps.
        var usersPaidFudCents: Int = 0
        var agencyPaidFudCents: Int = 0
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    usersPaidFudCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("usersPaidFudCents", "users_paid_fud_cents", reader)
                    // Clears bit 0, marking usersPaidFudCents as supplied.
                    mask = mask and 0xfffffffe.toInt() 
                }
                1 -> {
                    agencyPaidFudCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agencyPaidFudCents", "agency_paid_fud_cents", reader)
                    // Clears bit 1, marking agencyPaidFudCents as supplied.
                    mask = mask and 0xfffffffd.toInt() 
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits are cleared, so both keys were read. Example: if only
        // users_paid_fud_cents appears, mask is 0xfffffffe, bit 1 stays set and the else branch
        // lets agencyPaidFudCents take its default.
        if (mask == 0xfffffffc.toInt()) {
            return DordeMexEarningsBreakdownDto(
                usersPaidFudCents = usersPaidFudCents,
                agencyPaidFudCents = agencyPaidFudCents,
            )
        } else {
            // Looked up once and cached. The signature is the two fields, the int mask and the
            // default-constructor marker.
            val localConstructor = constructorRef ?: DordeMexEarningsBreakdownDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(usersPaidFudCents, agencyPaidFudCents, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexEarningsBreakdownDto?) {
        if (value_ == null) {
            // Null values are rejected here, so a nullable field of this type needs the adapter
            // wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("users_paid_fud_cents")
        intAdapter.toJson(writer, value_.usersPaidFudCents)

        writer.name("agency_paid_fud_cents")
        intAdapter.toJson(writer, value_.agencyPaidFudCents)

        writer.endObject()
    }
}
