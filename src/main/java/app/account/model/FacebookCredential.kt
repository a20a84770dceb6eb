/*
 * Carries a Facebook access token as a Credential; toString prints it as Facebook(accessToken=...)
 * instead of using the class name.
 */
package app.account.model

data class FacebookCredential(
    val accessToken: String,
) : Credential() {
    override fun toString(): String = "Facebook(accessToken=$accessToken)"
}
