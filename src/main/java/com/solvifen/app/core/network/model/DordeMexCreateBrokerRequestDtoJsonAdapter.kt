/*
 * Converts between DordeMexCreateBrokerRequestDto and a JSON object with the keys user_id,
 * commission_percent and confirm_final. fromJson matches each key by its index in options, skips
 * unknown keys and fails if either integer is null or absent. The mask records whether
 * confirm_final was read. If it was, the normal constructor is called; if not, the synthetic
 * default-argument constructor is looked up once, cached in constructorRef and called with the
 * mask, so the class's own default for confirmFinal is applied. toJson always writes all three
 * keys in this order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexCreateBrokerRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexCreateBrokerRequestDto>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_id", "commission_percent",
            "confirm_final")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "confirmFinal")

    /**
     * Cached after the first reflective lookup; two threads racing here can both look it up, but
     * they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DordeMexCreateBrokerRequestDto>? = null

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("DordeMexCreateBrokerRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): DordeMexCreateBrokerRequestDto {
        var userId: Int? = null
        var commissionPercent: Int? = null
        // This starting value only fills the argument slot; on the reflective path the set mask
        // bit makes the constructor ignore it.
        var confirmFinal: Boolean? = false
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                }
                1 -> {
                    commissionPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commissionPercent", "commission_percent", reader)
                }
                2 -> {
                    confirmFinal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("confirmFinal", "confirm_final", reader)
                    // Clears bit 2, marking the third parameter as supplied; -1 means every bit is
                    // still set.
                    mask = 0xfffffffb.toInt() 
                }
            }
        }
        reader.endObject()
        // Example: {"user_id":5,"commission_percent":10,"confirm_final":true} ends with mask
        // 0xfffffffb and takes this direct path, while omitting confirm_final leaves mask at -1
        // and takes the reflective branch.
        if (mask == 0xfffffffb.toInt()) {
            return DordeMexCreateBrokerRequestDto(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
                commissionPercent = commissionPercent ?: throw Util.missingProperty("commissionPercent", "commission_percent", reader),
                confirmFinal = confirmFinal!!,
            )
        } else {
            // The parameter list is the three fields, then the int default mask, then the marker
            // type, which is passed as null.
            val localConstructor = constructorRef ?: DordeMexCreateBrokerRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(userId ?: throw Util.missingProperty("userId", "user_id", reader),
                commissionPercent ?: throw Util.missingProperty("commissionPercent", "commission_percent", reader),
                confirmFinal!!,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexCreateBrokerRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.userId)

        writer.name("commission_percent")
        intAdapter.toJson(writer, value_.commissionPercent)

        writer.name("confirm_final")
        booleanAdapter.toJson(writer, value_.confirmFinal)

        writer.endObject()
    }
}
