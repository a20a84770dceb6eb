/*
 * Reads and writes InvitationSummaryDto as a JSON object with Moshi, mapping each snake_case key
 * to the matching constructor field. fromJson walks the object's names once, matches each against
 * the options table, and dispatches by index to one of seven type adapters fetched from the Moshi
 * instance at construction. Values missing from the input keep the same defaults the data class
 * declares, and unknown keys are skipped. toJson emits all fourteen keys in a fixed order using
 * the same adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InvitationSummaryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationSummaryDto>() {
    /**
     * Order matters: selectName returns a key's position in this list, and each position is a
     * branch in fromJson's when, so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_invite_code",
            "invite_link", "inviter", "invitee_count", "recharged_invitee_count", "total_earnings",
            "today_earnings", "yesterday_earnings", "this_month_earnings", "last_month_earnings",
            "monthly_cap_diamonds", "monthly_cap_used_diamonds", "rules")

    /**
     * Each adapter is requested once here and shared by every field of its type; intAdapter, for
     * example, serves user_id, invitee_count and recharged_invitee_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "user_id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "user_invite_code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "invite_link")

    private val nullableInvitationInviterDtoAdapter: JsonAdapter<InvitationInviterDto?> =
            moshi.adapter(InvitationInviterDto::class.java, emptySet(), "inviter")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "total_earnings")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "monthly_cap_diamonds")

    private val nullableInvitationRulesDtoAdapter: JsonAdapter<InvitationRulesDto?> =
            moshi.adapter(InvitationRulesDto::class.java, emptySet(), "rules")

    override fun fromJson(reader: JsonReader): InvitationSummaryDto {
        // Locals start at the data class's defaults, so a key absent from the JSON yields the same
        // value as constructing the class without it.
        var userId: Int = 0
        var userInviteCode: Int? = null
        var inviteLink: String? = null
        var inviter: InvitationInviterDto? = null
        var inviteeCount: Int = 0
        var rechargedInviteeCount: Int = 0
        var totalEarnings: Double = 0.0
        var todayEarnings: Double = 0.0
        var yesterdayEarnings: Double = 0.0
        var thisMonthEarnings: Double = 0.0
        var lastMonthEarnings: Double = 0.0
        var monthlyCapDiamonds: Long = 0L
        var monthlyCapUsedDiamonds: Long = 0L
        var rules: InvitationRulesDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"invitee_count":3,"x":1} selects index 4 and sets inviteeCount to 3, then
            // gets -1 for x and skips it; every other field stays at its default. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // Non-null fields reject a null from the adapter by throwing the exception
                // Util.unexpectedNull builds, which names the field and the reader's path.
                0 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)

                // Nullable fields accept a JSON null and simply store it.
                1 -> userInviteCode = nullableIntAdapter.fromJson(reader)
                2 -> inviteLink = nullableStringAdapter.fromJson(reader)
                3 -> inviter = nullableInvitationInviterDtoAdapter.fromJson(reader)
                4 -> inviteeCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("invitee_count", "invitee_count", reader)

                5 -> rechargedInviteeCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("recharged_invitee_count",
                        "recharged_invitee_count", reader)

                6 -> totalEarnings = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("total_earnings", "total_earnings", reader)

                7 -> todayEarnings = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("today_earnings", "today_earnings", reader)

                8 -> yesterdayEarnings = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("yesterday_earnings", "yesterday_earnings",
                        reader)

                9 -> thisMonthEarnings = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("this_month_earnings", "this_month_earnings",
                        reader)

                10 -> lastMonthEarnings = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("last_month_earnings", "last_month_earnings",
                        reader)

                11 -> monthlyCapDiamonds = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("monthly_cap_diamonds", "monthly_cap_diamonds",
                        reader)

                12 -> monthlyCapUsedDiamonds = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("monthly_cap_used_diamonds",
                        "monthly_cap_used_diamonds", reader)

                13 -> rules = nullableInvitationRulesDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed so the reader stays positioned
                    // at the next key.
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace; without it the enclosing reader would be left
        // inside this object.
        reader.endObject()
        return InvitationSummaryDto(
            user_id = userId,
            user_invite_code = userInviteCode,
            invite_link = inviteLink,
            inviter = inviter,
            invitee_count = inviteeCount,
            recharged_invitee_count = rechargedInviteeCount,
            total_earnings = totalEarnings,
            today_earnings = todayEarnings,
            yesterday_earnings = yesterdayEarnings,
            this_month_earnings = thisMonthEarnings,
            last_month_earnings = lastMonthEarnings,
            monthly_cap_diamonds = monthlyCapDiamonds,
            monthly_cap_used_diamonds = monthlyCapUsedDiamonds,
            rules = rules
        )
    }

    /**
     * Writes every key, including nullable ones whose value is null, leaving it to the writer's
     * settings whether such entries appear in the output.
     */
    override fun toJson(writer: JsonWriter, value: InvitationSummaryDto?) {
        if (value == null) {
            // A null DTO is refused outright; callers that need null support wrap this adapter
            // with nullSafe(), as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, so the output field order is
        // fixed.
        writer.beginObject()
        writer.name("user_id")
        intAdapter.toJson(writer, value.user_id)
        writer.name("user_invite_code")
        nullableIntAdapter.toJson(writer, value.user_invite_code)
        writer.name("invite_link")
        nullableStringAdapter.toJson(writer, value.invite_link)
        writer.name("inviter")
        nullableInvitationInviterDtoAdapter.toJson(writer, value.inviter)
        writer.name("invitee_count")
        intAdapter.toJson(writer, value.invitee_count)
        writer.name("recharged_invitee_count")
        intAdapter.toJson(writer, value.recharged_invitee_count)
        writer.name("total_earnings")
        doubleAdapter.toJson(writer, value.total_earnings)
        writer.name("today_earnings")
        doubleAdapter.toJson(writer, value.today_earnings)
        writer.name("yesterday_earnings")
        doubleAdapter.toJson(writer, value.yesterday_earnings)
        writer.name("this_month_earnings")
        doubleAdapter.toJson(writer, value.this_month_earnings)
        writer.name("last_month_earnings")
        doubleAdapter.toJson(writer, value.last_month_earnings)
        writer.name("monthly_cap_diamonds")
        longAdapter.toJson(writer, value.monthly_cap_diamonds)
        writer.name("monthly_cap_used_diamonds")
        longAdapter.toJson(writer, value.monthly_cap_used_diamonds)
        writer.name("rules")
        nullableInvitationRulesDtoAdapter.toJson(writer, value.rules)
        writer.endObject()
    }

    /**
     * 42 is only the builder's initial capacity; the resulting text is
     * GeneratedJsonAdapter(InvitationSummaryDto).
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("InvitationSummaryDto").append(')') }
}
