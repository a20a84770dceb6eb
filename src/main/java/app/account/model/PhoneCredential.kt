/*
 * Carries a mobile number and a code as a Credential; toString prints both under the label Phone.
 */
package app.account.model

data class PhoneCredential(
    val mobile: String,
    val code: String,
) : Credential() {
    override fun toString(): String = "Phone(mobile=$mobile, code=$code)"
}
