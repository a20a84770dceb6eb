package app.account.model

/**
 * The user's leaderboard consent, as the server names it in leaderboard_consent_state.
 */
enum class ConsentRequest(val value: String) {
    PENDING("pending"),
    GRANTED("granted"),
    DENIED("denied"),
}
