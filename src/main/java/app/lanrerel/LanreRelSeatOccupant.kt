package app.lanrerel

/** Who sits on a seat during a voice battle. */
data class LanreRelSeatOccupant(
    val seatId: Int,
    val userId: Int,
    val isMysterious: Boolean,
    val name: String?,
    val avatarUrl: String?,
) {
    // Hash and text follow the field order (name and avatar before the mysterious flag).
    override fun hashCode(): Int {
        // Nullable name and avatar hash to zero, so two occupants differing only there may
        // collide.
        var result = seatId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + isMysterious.hashCode()
        return result
    }

    /**
     * Equality still comes from the data class over all five fields; only hash and text order
     * differ.
     */
    override fun toString(): String =
        "LanreRelSeatOccupant(seatId=$seatId, userId=$userId, name=$name, avatarUrl=$avatarUrl, isMysterious=$isMysterious)"
}
