package app.account.model

import app.layout.segment.AppHelpers

data class PhoneCredential(
    val mobile: String,
    val code: String,
) : AppHelpers() {
    /**
     * Replaces the generated data-class text with a "Phone(...)" prefix.
     */
    override fun toString(): String = "Phone(mobile=$mobile, code=$code)"
}
