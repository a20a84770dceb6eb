package app.account.model

import app.layout.segment.AppHelpers

data class GoogleCredential(
    val idToken: String,
) : AppHelpers() {
    /**
     * Replaces the generated data-class text with a "Google(...)" prefix.
     */
    override fun toString(): String = "Google(idToken=$idToken)"
}
