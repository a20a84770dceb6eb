/*
 * Converts WithdrawAccountCreateRequestDto to and from JSON with Moshi. fromJson matches each key
 * to its position in options and reads it into a nullable local, using per-type adapters created
 * once in the constructor. It then checks the required fields and builds the DTO. toJson writes
 * all seven keys in a fixed order. When pin is absent, the DTO is built through a reflected
 * defaults constructor cached in constructorRef, so the default declared for pin applies.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WithdrawAccountCreateRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WithdrawAccountCreateRequestDto>() {
    /**
     * Key order matters here: selectName returns the index in this list, and the when branches in
     * fromJson rely on indexes 0 to 6 matching it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("country_code", "method_code", "full_name", "phone",
            "extra_fields", "is_default", "pin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "countryCode")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(
            MutableMap::class.java, String::class.java, Any::class.java), emptySet(),
            "extraFields")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "isDefault")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "pin")

    /**
     * Filled lazily on the first parse that lacks pin. It is volatile so other threads see the
     * cached value, and a race at worst repeats the constructor lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WithdrawAccountCreateRequestDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"WithdrawAccountCreateRequestDto"})"

    /**
     * Fails through Util.unexpectedNull when a non-nullable key holds JSON null. It fails through
     * Util.missingProperty, after the whole object is read, when a required key never appeared.
     * extra_fields and pin may be null or absent. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): WithdrawAccountCreateRequestDto {
        var countryCode: String? = null
        var methodCode: String? = null
        var fullName: String? = null
        var phone: String? = null
        var extraFields: Map<String, Any>? = null
        var isDefault: Int? = null
        var pin: String? = null
        // Bitmask of parameters that still need their defaults. Starting at -1 marks every
        // parameter as unset until it is seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> countryCode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("countryCode", "country_code", reader)

                1 -> methodCode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("methodCode", "method_code", reader)

                2 -> fullName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fullName", "full_name", reader)

                3 -> phone = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("phone", "phone", reader)

                // Unlike the string keys, null is accepted here, and an absent key leaves
                // extraFields null.
                4 -> {
                    extraFields = nullableMapOfStringAnyAdapter.fromJson(reader)
                }
                5 -> isDefault = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isDefault", "is_default", reader)

                6 -> {
                    pin = nullableStringAdapter.fromJson(reader)
                    // Clears bit 6 (0x40), which is pin, the seventh parameter. This happens even
                    // when the JSON value was null, so an explicit null counts as supplied.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when pin was read: -1 and 0xffffffbf gives 0xffffffbf. In that case the
        // primary constructor can be called with every argument.
        if (mask0 == 0xffffffbf.toInt()) {
            return WithdrawAccountCreateRequestDto(
                countryCode = countryCode ?: throw Util.missingProperty("countryCode", "country_code", reader),
                methodCode = methodCode ?: throw Util.missingProperty("methodCode", "method_code", reader),
                fullName = fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
                extraFields = extraFields,
                isDefault = isDefault ?: throw Util.missingProperty("isDefault", "is_default", reader),
                pin = pin
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<WithdrawAccountCreateRequestDto>? = this@WithdrawAccountCreateRequestDtoJsonAdapter.constructorRef
            if (localConstructor == null) {
                // The parameter list is the seven fields plus an Int defaults mask and the marker
                // type. It must match the DTO's field order and types, or the lookup fails.
                localConstructor =
                        WithdrawAccountCreateRequestDto::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, Map::class.java,
                        Int::class.javaPrimitiveType, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this@WithdrawAccountCreateRequestDtoJsonAdapter.constructorRef = localConstructor
            }
            // Passes mask0, still -1 here, so bit 6 tells the constructor to use pin's declared
            // default. Null is passed for the marker argument.
            return localConstructor!!.newInstance(
                countryCode ?: throw Util.missingProperty("countryCode", "country_code", reader),
                methodCode ?: throw Util.missingProperty("methodCode", "method_code", reader),
                fullName ?: throw Util.missingProperty("fullName", "full_name", reader),
                phone ?: throw Util.missingProperty("phone", "phone", reader),
                extraFields,
                isDefault ?: throw Util.missingProperty("isDefault", "is_default", reader),
                pin,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key, including extra_fields and pin, in the same order as options. A null DTO
     * is refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: WithdrawAccountCreateRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country_code")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.name("method_code")
        stringAdapter.toJson(writer, value_.methodCode)
        writer.name("full_name")
        stringAdapter.toJson(writer, value_.fullName)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("extra_fields")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.extraFields)
        writer.name("is_default")
        intAdapter.toJson(writer, value_.isDefault)
        writer.name("pin")
        nullableStringAdapter.toJson(writer, value_.pin)
        writer.endObject()
    }
}
