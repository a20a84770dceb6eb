package app.settings.ui

/**
 * How a password change is proven: by a code sent to the phone, or by the current password.
 */
enum class ProofType { CODE, CURRENT_PASSWORD }
