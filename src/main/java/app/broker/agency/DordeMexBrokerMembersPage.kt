package app.broker.agency

// ──────────────────────────────────────────────────────────────────────────────
// Members page state
// ──────────────────────────────────────────────────────────────────────────────

data class DordeMexBrokerMembersPage(
    val query: DordeMexBrokerMembersQuery,
    val rows: List<BrokerMemberDto>,
    val total: Int,
    val selfId: Int?,
    val loadingMore: Boolean,
)
