/*
 * Turns RechargeAgencyDiamondSaleCreateRequestDto into JSON and back. fromJson reads user_id and
 * diamonds as required numbers, and note and idempotency_key as nullable strings whose presence it
 * records in bits 2 and 3 of mask0. Which constructor it calls depends on whether both optional
 * keys were seen. toJson writes the four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RechargeAgencyDiamondSaleCreateRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RechargeAgencyDiamondSaleCreateRequestDto>() {
    /**
     * The indexes 0 to 3 returned by selectName follow this key order and match the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "diamonds", "note",
        "idempotency_key")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "user_id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "diamonds")

    /**
     * Used for both note and idempotency_key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "note")

    @Volatile
    private var constructorRef: Constructor<RechargeAgencyDiamondSaleCreateRequestDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"RechargeAgencyDiamondSaleCreateRequestDto"})"

    override fun fromJson(reader: JsonReader): RechargeAgencyDiamondSaleCreateRequestDto {
        var user_id: Int? = null
        var diamonds: Long? = null
        var note: String? = null
        var idempotency_key: String? = null
        // Bits 2 and 3 stand for note and idempotency_key, the parameter positions of the two
        // optional fields; the required fields need no bits because a missing one always throws.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    user_id = intAdapter.fromJson(reader)
                    // An explicit null fails at once, while an absent user_id is only reported
                    // after the whole object has been read.
                    if (user_id == null) {
                        throw Util.unexpectedNull("user_id", "user_id", reader)
                    }
                }
                1 -> {
                    diamonds = longAdapter.fromJson(reader)
                    if (diamonds == null) {
                        throw Util.unexpectedNull("diamonds", "diamonds", reader)
                    }
                }
                2 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 even for a JSON null means an explicit null note is treated
                    // as given, not defaulted.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    idempotency_key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF3 is -1 with bits 2 and 3 cleared, so both optional keys were present. Example:
        // {"user_id":7,"diamonds":100} leaves mask0 at -1 and uses the reflective constructor,
        // where bits 2 and 3, still set, make note and idempotency_key take their defaults.
        if (mask0 == 0xFFFFFFF3.toInt()) {
            return RechargeAgencyDiamondSaleCreateRequestDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
                note = note,
                idempotency_key = idempotency_key,
            )
        } else {
            // The lookup result is kept in constructorRef after the first object that lacks an
            // optional key; the parameter list is the four fields followed by the int mask and the
            // marker object.
            val localConstructor = constructorRef ?:
                    RechargeAgencyDiamondSaleCreateRequestDto::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also {
                            this.constructorRef = it
                        }
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
                note,
                idempotency_key,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RechargeAgencyDiamondSaleCreateRequestDto?) {
        // A null request cannot be written; wrap this adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("diamonds")
        longAdapter.toJson(writer, value_.diamonds)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.name("idempotency_key")
        nullableStringAdapter.toJson(writer, value_.idempotency_key)
        writer.endObject()
    }
}
