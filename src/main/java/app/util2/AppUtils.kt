package app.util2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import app.agency.DateFormats
import app.lanrerel.LanreRelResultColumn
import app.lanrerel.LanreRelResultUi
import app.lanrerel.LanreRelTeam
import app.lanrerel.Outcome
import app.lanrerel.Player
import app.lanrerel.Team
import app.wallet2.Destination
import app.wallet2.WithdrawDestination
import app.wallet2.WithdrawalDestination
import app.wallet2.WithdrawalsDestination
import com.solvifen.app.core.network.model.LanreRelLevelThresholdDto
import com.solvifen.app.core.network.model.LanreRelResultDto
import com.solvifen.app.core.network.model.LanreRelTeamResultDto
import com.solvifen.app.core.network.model.LanreRelTeamStateDto
import com.solvifen.app.core.network.model.LanreRelTopUserDto
import com.solvifen.app.R
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Shared type of several owners (a merged class). Its instances are the outcomes of
 * TextValidator.validate: ValidResult with the accepted text or InvalidResult with the message; it
 * also holds the helpers other screens call on it.
 */
abstract class AppUtils {
    companion object {
        /** The key of one stored relations list's [field], per owner, room and relation type. */
        @JvmStatic
        fun profileRelationsKey(ownerId: Int, roomId: Int, type: app.profile.relations.RelationType, field: String): String =
            "profile_relations_" + ownerId + "_" + roomId + "_" + type.name + "_" + field

        /** A count as a grouped number: 12345 -> "12,345". */
        @JvmStatic
        fun formatDateLong(count: Int): String = DateFormats.formatAmount(count.toLong())

        /** The plural of [pluralRes] for [count], given the grouped count as its argument. */
        @JvmStatic
        fun getQuantityText(pluralRes: Int, count: Int, context: Context): String =
            context.resources.getQuantityString(pluralRes, count, formatDateLong(count))

        /** An amount in cents with its currency: 134500 -> "1,345.00 USD". */
        @JvmStatic
        fun formatCents(context: Context, cents: Long): String =
            DateFormats.formatCents(cents) + " " + context.getString(R.string.common_usd)

        /** Day and month of [date]: "05/03". */
        @JvmStatic
        fun formatDayCompact(date: LocalDate): String = date.format(DateFormats.dayMonthFormat)

        /** Day, month and year of [date]: "05/03/2025". */
        @JvmStatic
        fun formatDayFull(date: LocalDate): String = date.format(DateFormats.dateFormat)

        /**
         * The month of [date] by name ("March") in the first locale of the configuration, or "" with
         * no date (callers then pick the text without a month). [mode] is the period type the
         * callers hand along; the name is the same for either.
         */
        @JvmStatic
        fun formatMonthName(context: Context, mode: String?, date: LocalDate?): String {
            if (date == null) return ""
            val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
            return date.month.getDisplayName(TextStyle.FULL_STANDALONE, locale)
        }

        /**
         * A period's month and year ("March 2025", my_agency_period_month), or "" without a start
         * date; the year is wrapped in a bidi isolate.
         */
        @JvmStatic
        fun formatMonthYear(context: Context, mode: String?, start: LocalDate?): String {
            if (start == null) return ""
            return context.getString(
                R.string.my_agency_period_month,
                formatMonthName(context, mode, start),
                DateFormats.wrapInIsolate(start.year.toString()),
            )
        }

        /**
         * A period key (the period's first day, "2025-03-01") as its month and year ("March 2025"), or null
         * without a key or with one that doesn't parse (callers then use their texts without a period).
         */
        @JvmStatic
        fun formatPeriodLabel(context: Context, periodKey: String?): String? {
            val start = DateFormats.parseDate(periodKey) ?: return null
            return formatMonthYear(context, null, start)
        }

        /** A running period's label from its [start] date: its month and year, or "" without a date. */
        @JvmStatic
        fun formatPeriodLabel(context: Context, mode: String?, start: LocalDate?): String = formatMonthYear(context, mode, start)

        /**
         * How long ago a last login ([epochSeconds]) was, counted in calendar days up to [today]: "today"
         * for the same day (or a later one), else the number of days.
         */
        @JvmStatic
        fun formatDaysAgo(context: Context, epochSeconds: Long, today: LocalDate): String {
            val days = ChronoUnit.DAYS.between(DateFormats.epochSecondsToDate(epochSeconds), today)
            if (days <= 0) return context.getString(R.string.my_agency_last_login_today)
            val count = if (days > Int.MAX_VALUE) Int.MAX_VALUE else days.toInt()
            return getQuantityText(R.plurals.my_agency_last_login_days_ago, count, context)
        }

        /** Puts [text] on the clipboard and says so (the invite code rows' copy tap). */
        @JvmStatic
        fun copyToClipboard(context: Context, text: String) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            clipboard.setPrimaryClip(ClipData.newPlainText("code", text))
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
        }

        /** Shows a gold balance as a grouped number. */
        @JvmStatic
        fun bindBalance(view: TextView, gold: Long) {
            view.text = DateFormats.formatAmount(gold)
        }

        /**
         * One battle team from the server state: its score and level, the progress from the
         * level's target score to the next level's ([thresholds], sorted by level; null past the
         * last level), and its star and top supporter.
         */
        @JvmStatic
        fun mapTeamState(
            team: LanreRelTeamStateDto?,
            score: Int,
            level: Int,
            thresholds: List<LanreRelLevelThresholdDto>,
        ): LanreRelTeam {
            val from = thresholds.lastOrNull { it.level <= level }?.target_score ?: 0
            val to = thresholds.firstOrNull { it.level > level }?.target_score
            val progress = if (to != null && to > from) ((score - from).toFloat() / (to - from)).coerceIn(0f, 1f) else null
            return LanreRelTeam(score.toLong(), level, progress, team?.star?.let(::toPlayer), team?.top_supporter?.let(::toPlayer))
        }

        /**
         * A finished round for the result card: the winner (a tie is DRAW; team type 1 red, 2
         * blue), each team's score, star (its top receiver) and supporters, closing at [autoCloseAtMs].
         */
        @JvmStatic
        fun mapBattleResult(result: LanreRelResultDto, roundNumber: Int, autoCloseAtMs: Long): LanreRelResultUi {
            val outcome = when {
                result.is_tie -> Outcome.DRAW
                result.winner_team_type == 1 -> Outcome.RED
                result.winner_team_type == 2 -> Outcome.BLUE
                else -> Outcome.NONE
            }
            return LanreRelResultUi(
                result.round_id,
                roundNumber,
                outcome,
                toColumn(Team.RED, result.red_team_score, result.red_team),
                toColumn(Team.BLUE, result.blue_team_score, result.blue_team),
                autoCloseAtMs,
            )
        }

        /**
         * The screen a wallet route opens: the wallet, the wallet with its withdraw flow open
         * ("open_withdraw"), the withdrawal history, or the history at one withdrawal ("withdrawal_id").
         */
        @JvmStatic
        fun walletDestinationIntent(destination: Destination, context: Context): Intent = when (destination) {
            is WithdrawalDestination -> Intent().setClassName(context, WITHDRAW_HISTORY_SCREEN).putExtra("withdrawal_id", destination.withdrawalId)
            is WithdrawalsDestination -> Intent().setClassName(context, WITHDRAW_HISTORY_SCREEN)
            is WithdrawDestination -> Intent().setClassName(context, WALLET_SCREEN).putExtra("open_withdraw", true)
            else -> Intent().setClassName(context, WALLET_SCREEN)
        }

        /** The deep link of a wallet route, the form that WalletDeepLinkParser.parseDeepLink reads back. */
        @JvmStatic
        fun walletDeepLink(destination: Destination): String = "sampleapp://wallet" + when (destination) {
            is WithdrawalDestination -> "/withdrawals/" + destination.withdrawalId
            is WithdrawalsDestination -> "/withdrawals"
            is WithdrawDestination -> "/withdraw"
            else -> ""
        }

        private const val WALLET_SCREEN = "com.solvifen.app.feature.wallet.WalletActivity"
        private const val WITHDRAW_HISTORY_SCREEN = "com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity"

        private fun toColumn(team: Team, score: Int, dto: LanreRelTeamResultDto?): LanreRelResultColumn =
            LanreRelResultColumn(
                team,
                score.toLong(),
                dto?.top_receivers?.firstOrNull()?.let(::toPlayer),
                ArrayList(dto?.top_supporters.orEmpty().map(::toPlayer)),
            )

        private fun toPlayer(user: LanreRelTopUserDto): Player =
            Player(user.user_id, user.nick_name, user.head_image, user.score_ticket.toLong())
    }
}
