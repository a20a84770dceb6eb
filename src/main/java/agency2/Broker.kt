package agency2

import java.time.LocalDate
import app.ui.util.LeadVisual

/**
 * Broker-side entry data for an agency membership.
 */
internal data class Broker(
    override val agency: Agency,
    val brokerCode: String,
    /** Broker commission in percent. */
    val commissionPercent: Int,
    val membersCount: Int,
    /** Broker share paid for the last period, in cents; null without a last period. */
    val lastShareCents: Long?,
    val lastPeriodEnd: LocalDate?,
) : EntryContent {
    /**
     * The role is decided by EntryRoles from this instance, not stored on it.
     */
    override fun role() = LeadVisual.roleOf(this)
}
