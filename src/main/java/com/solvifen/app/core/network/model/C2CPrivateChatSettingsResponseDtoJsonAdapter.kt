/*
 * Converts between JSON objects and C2CPrivateChatSettingsResponseDto with Moshi. The constructor
 * looks up one delegate adapter per value type from the supplied Moshi, and fromJson and toJson
 * share those delegates and the fixed key table. Reading walks the object key by key and stores
 * each value in a local. It builds the DTO only after the whole object is consumed, so the order
 * of keys in the input does not matter. Writing calls name for all fifteen keys in table order and
 * passes each value to the matching delegate.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * All delegate lookups happen here, once per adapter instance rather than per read, so a Moshi
 * that cannot supply an adapter for the option list fails at construction.
 */
class C2CPrivateChatSettingsResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<C2CPrivateChatSettingsResponseDto>() {

    /**
     * The position of each key is the index selectName returns, so user_id is 0 and
     * available_options is 14, matching the when branches in fromJson; reordering these strings
     * without renumbering the branches would route values into the wrong locals.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "user_id",
            "is_global_enabled",
            "friends_always_free",
            "default_free_daily_quota",
            "receiver_level",
            "pricing_mode",
            "pricing_mode_effective",
            "settings_active",
            "selected_tier_option_id",
            "selected_tier_id",
            "selected_tier_code",
            "selected_tier_title",
            "selected_price_diamonds",
            "current_selection_valid",
            "available_options"
        )

    /**
     * Shared by all four required Int fields, not just user_id; the name argument only labels
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "user_id"
        )

    /**
     * Shared by all four Boolean fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "is_global_enabled"
        )

    /**
     * Shared by the two required mode strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "pricing_mode"
        )

    /**
     * Boxed Integer type, so a JSON null for either optional tier id can come back as Kotlin null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "selected_tier_option_id"
        )

    /**
     * Same Java type as stringAdapter; the nullability lies only in the callers, which keep a null
     * from this adapter for the optional tier code and title rather than throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "selected_tier_code"
        )

    /**
     * Parameterized List type so Moshi picks a collection adapter that decodes each element with
     * the option DTO's own adapter.
     */
    private val listOfC2CPrivateChatPricingOptionDtoAdapter:
        JsonAdapter<List<C2CPrivateChatPricingOptionDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                C2CPrivateChatPricingOptionDto::class.java
            ),
            emptySet(),
            "available_options"
        )

    /**
     * Fixed label naming the target type, so this adapter can be identified when it is printed in
     * logs or errors.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(C2CPrivateChatSettingsResponseDto)"
    }

    /**
     * Each local starts null to mean "not seen yet". A required key that is present with an
     * explicit JSON null throws unexpectedNull at once, and a required key that never appears
     * throws missingProperty after the loop. For example, input lacking receiver_level but
     * otherwise complete is read to the end and only then fails. The optional tier fields come out
     * null whether they are absent or null in the input.
     */
    override fun fromJson(reader: JsonReader): C2CPrivateChatSettingsResponseDto {
        var userId: Int? = null

        var isGlobalEnabled: Boolean? = null

        var friendsAlwaysFree: Boolean? = null

        var defaultFreeDailyQuota: Int? = null

        var receiverLevel: Int? = null

        var pricingMode: String? = null

        var pricingModeEffective: String? = null

        var settingsActive: Boolean? = null

        var selectedTierOptionId: Int? = null

        var selectedTierId: Int? = null

        var selectedTierCode: String? = null

        var selectedTierTitle: String? = null

        var selectedPriceDiamonds: Int? = null

        var currentSelectionValid: Boolean? = null

        var availableOptions: List<C2CPrivateChatPricingOptionDto>? = null

        // Fails unless the next token opens an object, so a top-level array or null is rejected
        // here.
        reader.beginObject()

        while (reader.hasNext()) {
            // A repeated key simply assigns its local again, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // The elvis throw covers the case where the delegate returns null for this
                    // required key.
                    userId = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "user_id",
                            "user_id",
                            reader
                        )
                }

                1 -> {
                    isGlobalEnabled = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "is_global_enabled",
                            "is_global_enabled",
                            reader
                        )
                }

                2 -> {
                    friendsAlwaysFree = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "friends_always_free",
                            "friends_always_free",
                            reader
                        )
                }

                3 -> {
                    defaultFreeDailyQuota = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "default_free_daily_quota",
                            "default_free_daily_quota",
                            reader
                        )
                }

                4 -> {
                    receiverLevel = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "receiver_level",
                            "receiver_level",
                            reader
                        )
                }

                5 -> {
                    pricingMode = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "pricing_mode",
                            "pricing_mode",
                            reader
                        )
                }

                6 -> {
                    pricingModeEffective = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "pricing_mode_effective",
                            "pricing_mode_effective",
                            reader
                        )
                }

                7 -> {
                    settingsActive = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "settings_active",
                            "settings_active",
                            reader
                        )
                }

                8 -> {
                    // There is no null check here: an absent key and an explicit null both leave
                    // selectedTierOptionId null, and the same holds for the next three branches.
                    selectedTierOptionId = nullableIntAdapter.fromJson(reader)
                }

                9 -> {
                    selectedTierId = nullableIntAdapter.fromJson(reader)
                }

                10 -> {
                    selectedTierCode = nullableStringAdapter.fromJson(reader)
                }

                11 -> {
                    selectedTierTitle = nullableStringAdapter.fromJson(reader)
                }

                12 -> {
                    selectedPriceDiamonds = intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "selected_price_diamonds",
                            "selected_price_diamonds",
                            reader
                        )
                }

                13 -> {
                    currentSelectionValid = booleanAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "current_selection_valid",
                            "current_selection_valid",
                            reader
                        )
                }

                // A null list is rejected, but an empty array passes and yields an empty list.
                14 -> {
                    availableOptions =
                        listOfC2CPrivateChatPricingOptionDtoAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "available_options",
                                "available_options",
                                reader
                            )
                }

                -1 -> {
                    // Index -1 means the key is not in the table. Both its name and its value must
                    // be skipped to keep the reader positioned at the next key, so unknown fields
                    // are tolerated instead of causing an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // The object is closed before validation, so it is fully consumed even when a required key
        // turns out to be missing.
        reader.endObject()

        // Required values are checked in argument order, so when several keys are absent the error
        // names whichever missing key comes earliest in this list.
        return C2CPrivateChatSettingsResponseDto(
            user_id = userId
                ?: throw missingProperty(
                    "user_id",
                    "user_id",
                    reader
                ),

            is_global_enabled = isGlobalEnabled
                ?: throw missingProperty(
                    "is_global_enabled",
                    "is_global_enabled",
                    reader
                ),

            friends_always_free = friendsAlwaysFree
                ?: throw missingProperty(
                    "friends_always_free",
                    "friends_always_free",
                    reader
                ),

            default_free_daily_quota = defaultFreeDailyQuota
                ?: throw missingProperty(
                    "default_free_daily_quota",
                    "default_free_daily_quota",
                    reader
                ),

            receiver_level = receiverLevel
                ?: throw missingProperty(
                    "receiver_level",
                    "receiver_level",
                    reader
                ),

            pricing_mode = pricingMode
                ?: throw missingProperty(
                    "pricing_mode",
                    "pricing_mode",
                    reader
                ),

            pricing_mode_effective = pricingModeEffective
                ?: throw missingProperty(
                    "pricing_mode_effective",
                    "pricing_mode_effective",
                    reader
                ),

            settings_active = settingsActive
                ?: throw missingProperty(
                    "settings_active",
                    "settings_active",
                    reader
                ),

            selected_tier_option_id = selectedTierOptionId,

            selected_tier_id = selectedTierId,

            selected_tier_code = selectedTierCode,

            selected_tier_title = selectedTierTitle,

            selected_price_diamonds = selectedPriceDiamonds
                ?: throw missingProperty(
                    "selected_price_diamonds",
                    "selected_price_diamonds",
                    reader
                ),

            current_selection_valid = currentSelectionValid
                ?: throw missingProperty(
                    "current_selection_valid",
                    "current_selection_valid",
                    reader
                ),

            available_options = availableOptions
                ?: throw missingProperty(
                    "available_options",
                    "available_options",
                    reader
                )
        )
    }

    /**
     * Writes value_ as one JSON object whose keys follow the order of the options table.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: C2CPrivateChatSettingsResponseDto?
    ) {
        // The non-null parameter type is enforced by hand here; callers that need null support
        // wrap this adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)

        writer.name("is_global_enabled")
        booleanAdapter.toJson(
            writer,
            value_.is_global_enabled
        )

        writer.name("friends_always_free")
        booleanAdapter.toJson(
            writer,
            value_.friends_always_free
        )

        writer.name("default_free_daily_quota")
        intAdapter.toJson(
            writer,
            value_.default_free_daily_quota
        )

        writer.name("receiver_level")
        intAdapter.toJson(
            writer,
            value_.receiver_level
        )

        writer.name("pricing_mode")
        stringAdapter.toJson(
            writer,
            value_.pricing_mode
        )

        writer.name("pricing_mode_effective")
        stringAdapter.toJson(
            writer,
            value_.pricing_mode_effective
        )

        writer.name("settings_active")
        booleanAdapter.toJson(
            writer,
            value_.settings_active
        )

        // For the four optional tier fields, a null goes to the writer as JSON null; whether the
        // key then appears in the output depends on the writer's serializeNulls setting.
        writer.name("selected_tier_option_id")
        nullableIntAdapter.toJson(
            writer,
            value_.selected_tier_option_id
        )

        writer.name("selected_tier_id")
        nullableIntAdapter.toJson(
            writer,
            value_.selected_tier_id
        )

        writer.name("selected_tier_code")
        nullableStringAdapter.toJson(
            writer,
            value_.selected_tier_code
        )

        writer.name("selected_tier_title")
        nullableStringAdapter.toJson(
            writer,
            value_.selected_tier_title
        )

        writer.name("selected_price_diamonds")
        intAdapter.toJson(
            writer,
            value_.selected_price_diamonds
        )

        writer.name("current_selection_valid")
        booleanAdapter.toJson(
            writer,
            value_.current_selection_valid
        )

        // The list is always written, even when it is empty, and each element is delegated to the
        // option DTO adapter.
        writer.name("available_options")
        listOfC2CPrivateChatPricingOptionDtoAdapter.toJson(
            writer,
            value_.available_options
        )

        // Must stay paired with beginObject, or the written document is left unclosed.
        writer.endObject()
    }
}
