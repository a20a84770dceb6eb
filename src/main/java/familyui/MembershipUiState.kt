package familyui

/** How the signed-in user stands towards the family a detail page shows. */
enum class MembershipUiState {
    /** Not in this family and nothing pending: may look, and join where allowed. */
    VIEWER,
    /** Already in another family. */
    BLOCKED_OTHER_FAMILY,
    /** A member of this family. */
    MEMBER,
    /** Waiting for this family's creation to be approved. */
    PENDING_CREATE,
    /** A join request to this family is waiting. */
    PENDING,
}
