package app.recharge.agency

/**
 * Row data for one agency as listed in the recharge agency screens.
 */
data class AgencyItem(
    val id: Int,
    val code: String,
    val name: String,
    val ownerUserId: Int,
    val status: String,
    val level: Int,
    val avatar: String?,
) {
    /** The row's second line: the agency code, laid out left-to-right by the row binder. */
    val subtitle: String get() = code

    val avatarUrl: String? get() = avatar
}
