package app.broker.agency

import java.time.LocalDate

/**
 * UI state for one archive period; rows grow page by page while total stays the server's count.
 */
data class DordeMexBrokerPeriodUi(
    val mode: String?,
    val start: LocalDate?,
    val members: Int,
    val achieved: Int,
    /** Broker's paid share for this period, in cents. */
    val cents: Long,
    val rows: List<MemberShareRow>,
    val total: Int,
    val loadingMore: Boolean,
)
