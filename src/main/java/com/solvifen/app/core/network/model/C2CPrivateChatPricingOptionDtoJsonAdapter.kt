/*
 * Converts C2CPrivateChatPricingOptionDto to and from JSON objects whose snake_case keys match the
 * property names. fromJson reads keys in any order into local nullable slots, using the options
 * table to turn each name into a branch index, then checks the required fields and builds the
 * object. toJson writes all ten keys in a fixed order. The last three properties are treated as
 * defaulted, so a bitmask records which of them appeared and picks either the plain constructor or
 * a cached reflective constructor that can fill in defaults.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class C2CPrivateChatPricingOptionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<C2CPrivateChatPricingOptionDto>() {
    /**
     * The index of each name here is the branch number selectName returns in fromJson, so this
     * order must match the when cases. selectName returns -1 for any other key.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "option_id",
                    "tier_id",
                    "tier_code",
                    "tier_title",
                    "min_receiver_level",
                    "max_receiver_level",
                    "price_diamonds",
                    "option_sort_order",
                    "tier_sort_order",
                    "is_selected"
            )

    /**
     * Shared by every non-null Int property; the trailing name only labels error messages. A JSON
     * null read through it comes back as null, which fromJson turns into an unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "option_id")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "tier_code")
    /**
     * The boxed Int type lets max_receiver_level and the two sort orders accept JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "max_receiver_level")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_selected")

    @Volatile private var constructorRef: Constructor<C2CPrivateChatPricingOptionDto>? = null

    override fun toString(): String =
            buildString(52) {
                        append("GeneratedJsonAdapter(")
                        append("C2CPrivateChatPricingOptionDto")
                        append(')')
                    }

    override fun fromJson(reader: JsonReader): C2CPrivateChatPricingOptionDto {
        // All slots start null, so after the loop null means the key never appeared, or was JSON
        // null for the nullable fields.
        var optionId: Int? = null
        var tierId: Int? = null
        var tierCode: String? = null
        var tierTitle: String? = null
        var minReceiverLevel: Int? = null
        var maxReceiverLevel: Int? = null
        var priceDiamonds: Int? = null
        var optionSortOrder: Int? = null
        var tierSortOrder: Int? = null
        var isSelected: Boolean? = null

        // Each cleared bit marks a defaulted property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails here with unexpectedNull. This is a
                    // different error from the missingProperty raised after the loop when the key
                    // is absent.
                    optionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("option_id", "option_id", reader)
                }
                1 -> {
                    tierId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tier_id", "tier_id", reader)
                }
                2 -> {
                    tierCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tier_code", "tier_code", reader)
                }
                3 -> {
                    tierTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tier_title", "tier_title", reader)
                }
                4 -> {
                    minReceiverLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min_receiver_level", "min_receiver_level", reader)
                }
                5 -> {
                    // max_receiver_level is nullable but not defaulted, so it sets no mask bit; an
                    // absent key and a JSON null both leave it null.
                    maxReceiverLevel = nullableIntAdapter.fromJson(reader)
                }
                6 -> {
                    priceDiamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)
                }
                7 -> {
                    optionSortOrder = nullableIntAdapter.fromJson(reader)
                    // Bit 7 matches this property's zero-based constructor position. Clearing it
                    // records that the JSON supplied a value, even if that value is null.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    tierSortOrder = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    isSelected = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc7f is -1 with bits 7, 8 and 9 cleared, so the test holds only when all three
        // defaulted keys were seen. For example, if only option_sort_order appeared, mask0 is
        // 0xffffff7f and the reflective branch runs.
        if (mask0 == 0xfffffc7f.toInt()) {
            val _optionId = optionId ?: throw Util.missingProperty("option_id", "option_id", reader)
            val _tierId = tierId ?: throw Util.missingProperty("tier_id", "tier_id", reader)
            val _tierCode =
                    tierCode ?: throw Util.missingProperty("tier_code", "tier_code", reader)
            val _tierTitle =
                    tierTitle ?: throw Util.missingProperty("tier_title", "tier_title", reader)
            val _minReceiverLevel =
                    minReceiverLevel ?: throw Util.missingProperty("min_receiver_level", "min_receiver_level", reader)
            val _priceDiamonds =
                    priceDiamonds ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader)
            // Every parameter has a value from the JSON, so the ordinary constructor is called;
            // the casts change nothing at runtime.
            return C2CPrivateChatPricingOptionDto(_optionId, _tierId, _tierCode,
                _tierTitle, _minReceiverLevel, maxReceiverLevel, _priceDiamonds,
                optionSortOrder as Int?, tierSortOrder as Int?,
                isSelected as Boolean?)
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameter list is the ten properties in declaration order, then the Kotlin
                // default-argument int mask and the marker. Non-null Ints use primitive types and
                // nullable values use boxed types, matching that signature.
                localConstructor = C2CPrivateChatPricingOptionDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            }
            val _optionId = optionId ?: throw Util.missingProperty("option_id", "option_id", reader)
            val _tierId = tierId ?: throw Util.missingProperty("tier_id", "tier_id", reader)
            val _tierCode =
                    tierCode ?: throw Util.missingProperty("tier_code", "tier_code", reader)
            val _tierTitle =
                    tierTitle ?: throw Util.missingProperty("tier_title", "tier_title", reader)
            val _minReceiverLevel =
                    minReceiverLevel ?: throw Util.missingProperty("min_receiver_level", "min_receiver_level", reader)
            val _priceDiamonds =
                    priceDiamonds ?: throw Util.missingProperty("price_diamonds", "price_diamonds", reader)
            // Each set bit in mask0 makes the constructor ignore the passed value and use that
            // property's default. The trailing null fills the marker slot.
            return localConstructor.newInstance(_optionId, _tierId,
                _tierCode, _tierTitle, _minReceiverLevel, maxReceiverLevel,
                _priceDiamonds, optionSortOrder, tierSortOrder, isSelected,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: C2CPrivateChatPricingOptionDto?) {
        if (value_ == null) {
            // Nullable values have to go through an adapter wrapped with nullSafe(), which handles
            // null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, nullable ones included. Whether a null value appears in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("option_id")
        intAdapter.toJson(writer, value_.option_id)
        writer.name("tier_id")
        intAdapter.toJson(writer, value_.tier_id)
        writer.name("tier_code")
        stringAdapter.toJson(writer, value_.tier_code)
        writer.name("tier_title")
        stringAdapter.toJson(writer, value_.tier_title)
        writer.name("min_receiver_level")
        intAdapter.toJson(writer, value_.min_receiver_level)
        writer.name("max_receiver_level")
        nullableIntAdapter.toJson(writer, value_.max_receiver_level)
        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)
        writer.name("option_sort_order")
        nullableIntAdapter.toJson(writer, value_.option_sort_order)
        writer.name("tier_sort_order")
        nullableIntAdapter.toJson(writer, value_.tier_sort_order)
        writer.name("is_selected")
        nullableBooleanAdapter.toJson(writer, value_.is_selected)
        writer.endObject()
    }
}
