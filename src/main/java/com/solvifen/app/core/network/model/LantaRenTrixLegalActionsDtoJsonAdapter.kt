/*
 * Turns a JSON object into LantaRenTrixLegalActionsDto and back. fromJson walks the object's keys
 * and matches each one against the options table. It decodes the value with one of three shared
 * delegate adapters and clears that field's bit in mask0. At the end the mask decides between the
 * plain constructor, used when every key was seen, and Kotlin's synthetic defaults constructor,
 * which is looked up by reflection and cached in constructorRef. toJson writes all thirteen keys
 * in the same order as the options table.
 */
package com.solvifen.app.core.network.model

/**
 * Moshi adapter for LantaRenTrixLegalActionsDto; every one of the thirteen fields has a default,
 * so any subset of keys may be absent from the JSON.
 */
class LantaRenTrixLegalActionsDtoJsonAdapter(
    moshi: com.squareup.moshi.Moshi,
) : com.squareup.moshi.JsonAdapter<LantaRenTrixLegalActionsDto>() {
    /**
     * The position of each name here is the case number that selectName returns in fromJson, and
     * it is also the bit cleared in mask0 for that key. Inserting or reordering a name therefore
     * means changing both the when branches and the mask constants.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "can_start_session", "can_toggle_ready", "ready_value", "can_leave_lobby", "can_select_mode",
        "available_modes", "can_select_partner", "selectable_partner_user_ids", "can_select_contract",
        "available_contracts", "playable_cards", "can_pass", "can_advance_after_result")
    /**
     * One Boolean delegate serves all nine flag keys.
     */
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<kotlin.Boolean> = moshi.adapter<kotlin.Boolean>(kotlin.Boolean::class.java, kotlin.collections.emptySet(), "can_start_session")
    /**
     * Shared by available_modes, available_contracts and playable_cards, which are all decoded as
     * List<String>.
     */
    private val listOfStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<kotlin.String>> =
        moshi.adapter<kotlin.collections.List<kotlin.String>>(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, kotlin.String::class.java), kotlin.collections.emptySet(), "available_modes")
    /**
     * The element type is the boxed Integer (javaObjectType) because a generic List cannot hold
     * primitive ints; only selectable_partner_user_ids uses this adapter.
     */
    private val listOfIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<kotlin.Int>> =
        moshi.adapter<kotlin.collections.List<kotlin.Int>>(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java, kotlin.Int::class.javaObjectType), kotlin.collections.emptySet(), "selectable_partner_user_ids")

    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<LantaRenTrixLegalActionsDto>? =
        null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(LantaRenTrixLegalActionsDto)"

    override fun fromJson(
        reader: com.squareup.moshi.JsonReader,
    ): LantaRenTrixLegalActionsDto {
        // These starting values are placeholders. A field whose key never appears keeps its mask
        // bit set, so the synthetic constructor ignores the value passed here and uses the DTO's
        // declared default instead.
        var canStartSession: kotlin.Boolean? = false
        var canToggleReady: kotlin.Boolean? = false
        var readyValue: kotlin.Boolean? = false
        var canLeaveLobby: kotlin.Boolean? = false
        var canSelectMode: kotlin.Boolean? = false
        var availableModes: kotlin.collections.List<kotlin.String>? = null
        var canSelectPartner: kotlin.Boolean? = false
        var selectablePartnerUserIds: kotlin.collections.List<kotlin.Int>? = null
        var canSelectContract: kotlin.Boolean? = false
        var availableContracts: kotlin.collections.List<kotlin.String>? = null
        var playableCards: kotlin.collections.List<kotlin.String>? = null
        var canPass: kotlin.Boolean? = false
        var canAdvanceAfterResult: kotlin.Boolean? = false
        // All 32 bits start set, and bit i is cleared when key i of options is read. Only bits 0
        // to 12 matter, one for each constructor parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options. Both the name and its value are then
            // skipped, so unknown fields do not fail parsing. A key repeated in the object is
            // decoded again, and the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName consumes the unmatched name so that skipValue then discards exactly
                    // its value, however deeply that value is nested.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected with unexpectedNull rather than falling
                    // back to the default; only an absent key gets the default.
                    canStartSession = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_start_session",
                        "can_start_session", reader)
                    // 0xfffffffe clears bit 0, and each later branch clears the next bit, up to
                    // 0xffffefff for bit 12.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    canToggleReady = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_toggle_ready",
                        "can_toggle_ready", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    readyValue = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("ready_value",
                        "ready_value", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    canLeaveLobby = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_leave_lobby",
                        "can_leave_lobby", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    canSelectMode = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_select_mode",
                        "can_select_mode", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // A present list is kept as decoded, so an empty array stays empty rather than
                    // being replaced by the default.
                    availableModes = listOfStringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("available_modes",
                        "available_modes", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    canSelectPartner = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_select_partner",
                        "can_select_partner", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    selectablePartnerUserIds = listOfIntAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("selectable_partner_user_ids",
                        "selectable_partner_user_ids", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    canSelectContract = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_select_contract",
                        "can_select_contract", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    availableContracts = listOfStringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("available_contracts",
                        "available_contracts", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    playableCards = listOfStringAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("playable_cards",
                        "playable_cards", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    canPass = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_pass", "can_pass",
                        reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    canAdvanceAfterResult = booleanAdapter.fromJson(reader) ?: throw
                    com.squareup.moshi.internal.Util.unexpectedNull("can_advance_after_result",
                        "can_advance_after_result", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        // Consumes the closing brace; mask0 does not change after this point.
        reader.endObject()
        // 0xffffe000 has bits 0 to 12 clear, which happens only when all thirteen keys appeared,
        // so every local is non-null and none of the !! casts can fail. Example: the input
        // {"can_pass":true} leaves mask0 at 0xfffff7ff, which differs from this value, so the
        // reflective branch runs.
        if (mask0 == 0xffffe000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return LantaRenTrixLegalActionsDto(
                canStartSession!!,
                canToggleReady!!,
                readyValue!!,
                canLeaveLobby!!,
                canSelectMode!!,
                availableModes!!,
                canSelectPartner!!,
                selectablePartnerUserIds!!,
                canSelectContract!!,
                availableContracts!!,
                playableCards!!,
                canPass!!,
                canAdvanceAfterResult!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            // After the first successful lookup the cached constructor is reused, although two
            // threads racing on the very first call may both perform the lookup.
            if (localConstructor == null) {
                // The signature mirrors the synthetic constructor Kotlin emits for classes with
                // default arguments. It lists the thirteen parameters, with primitive boolean for
                // the flags and raw List for the lists, then an int bitmask and the
                // DefaultConstructorMarker type. If this does not match, the lookup throws
                // NoSuchMethodException at runtime.
                localConstructor = LantaRenTrixLegalActionsDto::class.java.getDeclaredConstructor(
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.collections.List::class.java,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.collections.List::class.java,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.collections.List::class.java,
                    kotlin.collections.List::class.java,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Boolean::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // mask0 is passed as the bitmask, where a set bit tells the constructor to use that
            // parameter's default. Continuing the example, bits 0 to 10 and 12 are set, so only
            // can_pass takes the value that was read. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                canStartSession,
                canToggleReady,
                readyValue,
                canLeaveLobby,
                canSelectMode,
                availableModes,
                canSelectPartner,
                selectablePartnerUserIds,
                canSelectContract,
                availableContracts,
                playableCards,
                canPass,
                canAdvanceAfterResult,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws immediately, and callers that need nullable output wrap the adapter with
     * nullSafe(). Otherwise all thirteen keys are always written, including ones equal to their
     * defaults, so reading the output back with fromJson takes the direct-constructor path.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter,
        value_: LantaRenTrixLegalActionsDto?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("can_start_session")
        booleanAdapter.toJson(writer, value_.can_start_session)
        writer.name("can_toggle_ready")
        booleanAdapter.toJson(writer, value_.can_toggle_ready)
        writer.name("ready_value")
        booleanAdapter.toJson(writer, value_.ready_value)
        writer.name("can_leave_lobby")
        booleanAdapter.toJson(writer, value_.can_leave_lobby)
        writer.name("can_select_mode")
        booleanAdapter.toJson(writer, value_.can_select_mode)
        writer.name("available_modes")
        listOfStringAdapter.toJson(writer, value_.available_modes)
        writer.name("can_select_partner")
        booleanAdapter.toJson(writer, value_.can_select_partner)
        writer.name("selectable_partner_user_ids")
        listOfIntAdapter.toJson(writer, value_.selectable_partner_user_ids)
        writer.name("can_select_contract")
        booleanAdapter.toJson(writer, value_.can_select_contract)
        writer.name("available_contracts")
        listOfStringAdapter.toJson(writer, value_.available_contracts)
        writer.name("playable_cards")
        listOfStringAdapter.toJson(writer, value_.playable_cards)
        writer.name("can_pass")
        booleanAdapter.toJson(writer, value_.can_pass)
        writer.name("can_advance_after_result")
        booleanAdapter.toJson(writer, value_.can_advance_after_result)
        writer.endObject()
    }
}
