/*
 * Converts between JSON objects and CpSummaryResponseDto, delegating the nested badge and the
 * three lists to adapters resolved from Moshi at construction. fromJson reads the six keys into
 * locals and clears a mask bit for each defaultable key it finds. When all five defaultable keys
 * are present it calls the plain constructor; otherwise it calls the cached default-argument
 * constructor with that mask. toJson writes each field back in option order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpSummaryResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CpSummaryResponseDto>() {
    /**
     * The index that selectName returns for a key picks both its when branch and its mask bit, so
     * the two must stay in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "love_badge",
        "social_relationships", "owned_cards", "empty_social_slots", "level_rules")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "user_id")

    /**
     * The only delegate here that accepts JSON null, which keeps love_badge null when the server
     * sends null.
     */
    private val nullableCpLoveBadgeDtoAdapter: JsonAdapter<CpLoveBadgeDto?> = moshi.adapter(CpLoveBadgeDto::class.java, emptySet(), "love_badge")

    /**
     * Each list adapter is built from a parameterized List type, so every element is read and
     * written through the element type's own adapter.
     */
    private val listOfCpRelationshipCardDtoAdapter: JsonAdapter<List<CpRelationshipCardDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CpRelationshipCardDto::class.java),
        emptySet(), "social_relationships")

    private val listOfCpOwnedCardStateDtoAdapter: JsonAdapter<List<CpOwnedCardStateDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CpOwnedCardStateDto::class.java),
        emptySet(), "owned_cards")

    private val listOfCpLevelRuleItemDtoAdapter: JsonAdapter<List<CpLevelRuleItemDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CpLevelRuleItemDto::class.java),
        emptySet(), "level_rules")

    /**
     * Filled on the first payload that omits a defaultable key, and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<CpSummaryResponseDto>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CpSummaryResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CpSummaryResponseDto {
        // user_id starts null so that its absence is caught after the loop.
        var user_id: Int? = null
        var love_badge: CpLoveBadgeDto? = null
        var social_relationships: List<CpRelationshipCardDto>? = null
        var owned_cards: List<CpOwnedCardStateDto>? = null
        var empty_social_slots: Int? = 0
        var level_rules: List<CpLevelRuleItemDto>? = null
        // A set bit n tells the default-argument constructor to use parameter n's default. Bits 1
        // to 5 are cleared as their keys are read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    user_id = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("user_id", "user_id", reader)
                }
                1 -> {
                    // Clears bit 1 even for JSON null, so an explicit null is kept.
                    love_badge = nullableCpLoveBadgeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // Although the list has an empty default, an explicit JSON null throws instead
                    // of yielding an empty list.
                    social_relationships = listOfCpRelationshipCardDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("social_relationships", "social_relationships", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    owned_cards = listOfCpOwnedCardStateDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("owned_cards", "owned_cards", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    empty_social_slots = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("empty_social_slots", "empty_social_slots", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    level_rules = listOfCpLevelRuleItemDtoAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("level_rules", "level_rules", reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 is every bit except 1 to 5, meaning all defaultable keys arrived. A payload
        // with only user_id and social_relationships leaves the mask at 0xfffffffb, so the
        // reflective path supplies the badge, the other two lists and the slot count.
        if (mask0 == 0xffffffc1.toInt()) {
            return CpSummaryResponseDto(
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                love_badge = love_badge,
                social_relationships = social_relationships as List<CpRelationshipCardDto>,
                owned_cards = owned_cards as List<CpOwnedCardStateDto>,
                empty_social_slots = empty_social_slots as Int,
                level_rules = level_rules as List<CpLevelRuleItemDto>,
            )
        } else {
            // Parameter types follow the DTO order, then an Int for the mask, then the
            // default-constructor marker. Generic types are erased, so one raw List type stands
            // for all three lists.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                CpSummaryResponseDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    CpLoveBadgeDto::class.java, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Nulls passed for absent lists are replaced by their emptyList defaults, because
            // their mask bits are still set.
            return localConstructor.newInstance(
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                love_badge,
                social_relationships,
                owned_cards,
                empty_social_slots,
                level_rules,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CpSummaryResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all six keys, empty lists included, in option order. Whether a null love_badge
        // appears follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value_.user_id)
        writer.name("love_badge")
        nullableCpLoveBadgeDtoAdapter.toJson(writer, value_.love_badge)
        writer.name("social_relationships")
        listOfCpRelationshipCardDtoAdapter.toJson(writer, value_.social_relationships)
        writer.name("owned_cards")
        listOfCpOwnedCardStateDtoAdapter.toJson(writer, value_.owned_cards)
        writer.name("empty_social_slots")
        intAdapter.toJson(writer, value_.empty_social_slots)
        writer.name("level_rules")
        listOfCpLevelRuleItemDtoAdapter.toJson(writer, value_.level_rules)
        writer.endObject()
    }
}
