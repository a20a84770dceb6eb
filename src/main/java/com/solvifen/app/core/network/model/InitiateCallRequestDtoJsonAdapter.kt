/*
 * Converts InitiateCallRequestDto to and from JSON for Moshi. callee_user_id is required, while
 * call_type is optional and falls back to its data-class default. fromJson records in a bit mask
 * whether call_type appeared. It then builds the object with either the plain constructor or a
 * cached reflective defaults constructor. toJson writes both fields in order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InitiateCallRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InitiateCallRequestDto>() {
    /**
     * selectName returns index 0 or 1 for these keys in this order, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callee_user_id", "call_type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "callee_user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "call_type")

    /**
     * Cached defaults constructor, looked up on the first decode that lacks call_type.
     */
    @Volatile
    private var constructorRef: Constructor<InitiateCallRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(InitiateCallRequestDto)"

    override fun fromJson(reader: JsonReader): InitiateCallRequestDto {
        var callee_user_id: Int? = null
        var call_type: String? = null
        // Only bit 1, for call_type, is ever cleared, and it stays set when the key is absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once, rather than reaching the missing-property
                    // check.
                    callee_user_id =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "callee_user_id",
                            "callee_user_id",
                            reader,
                        )
                }

                1 -> {
                    call_type =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "call_type",
                            "call_type",
                            reader,
                        )
                    mask = mask and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd is -1 with bit 1 cleared, which means call_type was read. Example: input
        // containing only callee_user_id set to 5 leaves the mask at -1, so the reflective branch
        // runs and call_type becomes voice.
        if (mask == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return InitiateCallRequestDto(
                callee_user_id = callee_user_id ?: throw Util.missingProperty(
                    "callee_user_id",
                    "callee_user_id",
                    reader,
                ),
                call_type = call_type!!, // Non-null by generated code when !(call_type-property is optional)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef
                    ?: InitiateCallRequestDto::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // With bit 1 set, the constructor ignores the null call_type passed here and applies
            // the default. The last null fills the marker slot.
            return localConstructor.newInstance(
                callee_user_id ?: throw Util.missingProperty(
                    "callee_user_id",
                    "callee_user_id",
                    reader,
                ),
                call_type,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: InitiateCallRequestDto?,
    ) {
        // Null input throws, so callers must wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callee_user_id")
        intAdapter.toJson(writer, value_.callee_user_id)
        writer.name("call_type")
        stringAdapter.toJson(writer, value_.call_type)
        writer.endObject()
    }
}
