/*
 * Converts GooglePurchaseConfirmRequestDto to and from a JSON object with Moshi, using the same
 * snake_case keys for reading and writing. fromJson reads the object once and sends each known key
 * to the adapter for its type. It then builds the DTO with the plain constructor when
 * google_order_id was present. Otherwise it uses a cached reflective constructor, and a bit mask
 * tells that constructor to apply the default for google_order_id. toJson writes all five keys in
 * a fixed order, and the only state kept between calls is the cached constructor.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GooglePurchaseConfirmRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GooglePurchaseConfirmRequestDto>() {
    /**
     * Order matters: selectName returns the index of the matched key in this list, so branches 0
     * to 4 in fromJson must follow it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_id", "user_token", "product_id", "purchase_token",
            "google_order_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "user_id")

    /**
     * One String adapter serves user_token, product_id and purchase_token, even though it was
     * requested under the user_token name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "user_token")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "google_order_id")

    /**
     * Capacity 53 is exactly the built length: 21 characters of prefix, 31 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("GooglePurchaseConfirmRequestDto").append(')') }

    override fun fromJson(reader: JsonReader): GooglePurchaseConfirmRequestDto {
        var user_id: Int? = null
        var user_token: String? = null
        var product_id: String? = null
        var purchase_token: String? = null
        var google_order_id: String? = null
        // All 32 bits start set. A set bit marks a defaulted parameter that the JSON did not
        // supply, and only bit 4 (google_order_id) is ever cleared here.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order, and a repeated key overwrites the earlier value. A JSON
            // null for a required field fails at once instead of after the loop.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Name and value are both skipped so the reader is left at the next key.
                    reader.skipValue()
                }
                0 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("user_id", "user_id", reader)

                }

                1 -> {
                    user_token = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("user_token", "user_token", reader)

                }

                2 -> {
                    product_id = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("product_id", "product_id", reader)

                }

                3 -> {
                    purchase_token = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("purchase_token", "purchase_token", reader)

                }

                4 -> {
                    // No null check here: a JSON null becomes a null property rather than an
                    // error.
                    google_order_id = nullableStringAdapter.fromJson(reader)
                    // -1 and 0xffffffef gives 0xffffffef (-17). An explicit null clears the bit
                    // too, so a null sent in the JSON overrides the default.
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Equality means google_order_id was read. Required fields still missing after the loop
        // throw missingProperty in either branch.
        if (mask == 0xffffffef.toInt()) {
            // All parameters with defaults are present.
            return GooglePurchaseConfirmRequestDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id",
                        reader),
                user_token = user_token ?: throw Util.missingProperty("user_token",
                        "user_token", reader),
                product_id = product_id ?: throw Util.missingProperty("product_id",
                        "product_id", reader),
                purchase_token = purchase_token ?: throw Util.missingProperty("purchase_token",
                        "purchase_token", reader),
                google_order_id = google_order_id,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GooglePurchaseConfirmRequestDto> =
                    this.constructorRef ?:
                            GooglePurchaseConfirmRequestDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                              this.constructorRef = it }
            // Arguments follow the lookup signature: four required values, then google_order_id,
            // the mask, and null for the marker. Example: a body without google_order_id leaves
            // mask at -1, so bit 4 is set and the constructor replaces the passed null with the
            // default.
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                user_token ?: throw Util.missingProperty("user_token", "user_token", reader),
                product_id ?: throw Util.missingProperty("product_id", "product_id", reader),
                purchase_token ?: throw Util.missingProperty("purchase_token", "purchase_token",
                        reader),
                google_order_id,
                mask,
                /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Rejects a null value; callers wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: GooglePurchaseConfirmRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("user_token")
        stringAdapter.toJson(writer, value_.user_token)
        writer.name("product_id")
        stringAdapter.toJson(writer, value_.product_id)
        writer.name("purchase_token")
        stringAdapter.toJson(writer, value_.purchase_token)
        writer.name("google_order_id")
        // Whether a null google_order_id is written as null or dropped depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.google_order_id)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<GooglePurchaseConfirmRequestDto>? = null
}
