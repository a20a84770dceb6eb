package app.account.model

/**
 * Proof of identity sent with an account deletion request.
 */
sealed class Credential
