/*
 * Carries a Google ID token as a Credential; toString prints it as Google(idToken=...) instead of
 * using the class name.
 */
package app.account.model

data class GoogleCredential(
    val idToken: String,
) : Credential() {
    override fun toString(): String = "Google(idToken=$idToken)"
}
