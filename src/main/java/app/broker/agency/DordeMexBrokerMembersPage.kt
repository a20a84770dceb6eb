package app.broker.agency

import com.solvifen.app.core.network.model.BrokerMemberRowDto

// ──────────────────────────────────────────────────────────────────────────────
// Members page state
// ──────────────────────────────────────────────────────────────────────────────

data class DordeMexBrokerMembersPage(
    val query: DordeMexBrokerMembersQuery,
    val rows: List<BrokerMemberRowDto>,
    val total: Int,
    val selfId: Int?,
    val loadingMore: Boolean,
)
