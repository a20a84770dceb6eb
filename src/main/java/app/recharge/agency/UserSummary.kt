package app.recharge.agency

data class UserSummary(
    val displayName: String?,
    val userId: Int?
) : PartyRow() {

    // Hashing and text form list the user id before the display name.
    override fun hashCode(): Int {
        // A null field contributes 0. For example, userId 5 with a null name gives 5 * 31 + 0 =
        // 155.
        val i = (userId?.hashCode() ?: 0) * 31
        return i + (displayName?.hashCode() ?: 0)
    }

    override fun toString(): String = "User(userId=$userId, displayName=$displayName)"
}
