package app.account.model

import app.layout.segment.AppHelpers

data class FacebookCredential(
    val accessToken: String,
) : AppHelpers() {
    /**
     * Replaces the generated data-class text with a "Facebook(...)" prefix.
     */
    override fun toString(): String = "Facebook(accessToken=$accessToken)"
}
