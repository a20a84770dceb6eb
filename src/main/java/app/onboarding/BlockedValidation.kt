/*
 * Records which field stopped a step, why, and the text shown to the user.
 */
package app.onboarding

import app.vip.center.AppUtils

data class BlockedValidation(val field: String, val reason: String, val message: String) : AppUtils() {
    override fun toString(): String = "Blocked(field=$field, reason=$reason, message=$message)"
}
