/*
 * Reads and writes DordeMexCreateBrokerDto as a JSON object with ok and broker keys. Each key that
 * is read clears one mask bit. Any bit left set sends construction through a cached
 * default-arguments constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DordeMexCreateBrokerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DordeMexCreateBrokerDto>() {

    /**
     * Key order fixes the indices 0 and 1 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ok", "broker")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "ok")

    /**
     * The nested broker object is delegated to the adapter Moshi resolves for
     * DordeMexBrokerItemDto.
     */
    private val nullableDordeMexBrokerItemDtoAdapter: JsonAdapter<DordeMexBrokerItemDto?> =
        moshi.adapter(DordeMexBrokerItemDto::class.java, emptySet(), "broker")

    @Volatile
    private var constructorRef: Constructor<DordeMexCreateBrokerDto>? = null

    override fun fromJson(reader: JsonReader): DordeMexCreateBrokerDto {
        var ok = false
        var broker: DordeMexBrokerItemDto? = null
        // Only the low two bits are used; -4 means both keys were read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for ok throws rather than defaulting to false.
                    ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    // An explicit null broker clears bit 2 just as a present one does.
                    broker = nullableDordeMexBrokerItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits still set in mask0 mark properties missing from the JSON; those fall back to constructor defaults.
        return if (mask0 == -4) {
            DordeMexCreateBrokerDto(
                ok = ok,
                broker = broker,
            )
        } else {
            // For {"ok": true}, mask0 ends at -1 & ~1 = -2, so bit 2 stays set and the synthetic
            // constructor gives broker its default of null.
            val ctor = constructorRef ?: DordeMexCreateBrokerDto::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                DordeMexBrokerItemDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            ctor.newInstance(
                ok,
                broker,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DordeMexCreateBrokerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("broker")
        nullableDordeMexBrokerItemDtoAdapter.toJson(writer, value_.broker)
        writer.endObject()
    }

    /**
     * 45 = 21 for the prefix + 23 for the class name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DordeMexCreateBrokerDto").append(')')
    }
}
