package app.family

/**
 * What the join button of a family page offers to the signed-in user, as worked out by
 * [JoinActionResolver.resolveJoinAction].
 */
enum class JoinAvailability {
    JOIN,
    CANCEL_REQUEST,
    FAMILY_FULL,
    UNAVAILABLE,
}
