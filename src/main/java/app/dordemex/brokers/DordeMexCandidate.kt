package app.dordemex.brokers

/**
 * Aday kullanıcı.
 * [joinedAt] — katılım zamanı.
 */
data class DordeMexCandidate(
    val userId: Int,
    val name: String,
    val avatar: String?,
    val displayId: String,
    val joinedAt: Long?
)
