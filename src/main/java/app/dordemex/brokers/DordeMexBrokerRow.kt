package app.dordemex.brokers

/**
 * Broker satırı.
 */
data class DordeMexBrokerRow(
    val id: Int,
    val userId: Int,
    val name: String,
    val avatar: String?,
    val displayId: String,
    val code: String,
    val percent: Int,
    val members: Int,
    val gold: Long,
    val lastShareCents: Long,
    val lastLoginAt: Long?,
    val since: Long?,
    val active: Boolean
)
