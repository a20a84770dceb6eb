package dordemex.invite

/** The invite screen's user search: idle, checking, found, blocked, failed or sent. */
sealed interface InviteSearchState {
    /** No search typed. */
    data object Idle : InviteSearchState
}
