package app.account.model

/**
 * Deletion without phone or social proof.
 */
object OtherCredential : Credential() {
    override fun toString(): String = "Other"
}
