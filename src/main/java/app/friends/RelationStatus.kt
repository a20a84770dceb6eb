package app.friends

/** Where a friend request row stands: waiting for an answer, being answered, or answered. */
enum class RelationStatus {
    PENDING,
    ACCEPTING,
    REJECTING,
    ACCEPTED,
}
