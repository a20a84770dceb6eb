package app.live.room

import com.solvifen.app.core.network.model.KickedUserSummaryDto
import java.time.Duration
import java.time.Instant

/**
 * Helpers that turn raw [KickedUserSummaryDto] rows into the data the Kicked tab renders:
 * - tells whether a row currently counts as a kick (`is_active` + future `auto_unban_time`),
 * - resolves the end-stamp a closed row should show,
 * - and decides whether the countdown ring should read as permanent (`∞`).
 */
internal object KickedUtils {

    /**
     * Rows whose kick window stretches at least this long are treated as "permanent": the
     * ring stays full and the inline countdown shows ∞.
     */
    val PERMANENT_THRESHOLD: Duration = Duration.ofDays(365)

    /** One week. */
    val WEEK_MS: Duration = Duration.ofDays(7)

    /**
     * True iff [item] represents an active kick at [now] — the server's `is_active`
     * gate plus, when present, an `auto_unban_time` still in the future.
     */
    fun isActiveAt(item: KickedUserSummaryDto, now: Instant): Boolean {
        // A row the server marks inactive never counts, whatever its unban time.
        if (!item.is_active) return false
        // With no parsable unban time, an active row counts as kicked with no end.
        val autoAt = RoomLogFormatter.parseInstant(item.auto_unban_time) ?: return true
        // An unban time equal to now already counts as ended.
        return autoAt.isAfter(now)
    }

    /**
     * Counts active rows across [items] at [now].
     */
    fun countActive(items: List<KickedUserSummaryDto>, now: Instant): Int {
        // An empty list gives 0 without a loop.
        if (items.isEmpty()) return 0
        var total = 0
        for (i in items) {
            if (isActiveAt(i, now)) total += 1
        }
        return total
    }

    /**
     * The end-stamp surfaced on a closed card: `ended_at` when it parses, otherwise the
     * earlier of [KickedCard.until] and [now].
     */
    fun effectiveEnd(card: KickedCard, now: Instant): Instant =
        RoomLogFormatter.parseInstant(card.item.ended_at) ?: minOf(card.until, now)

    /**
     * True iff [card]'s kick window stretches at least [PERMANENT_THRESHOLD] from its
     * [KickedCard.kickedAt] anchor.
     */
    fun isPermanent(card: KickedCard): Boolean =
        Duration.between(card.kickedAt, card.until) >= PERMANENT_THRESHOLD
}
