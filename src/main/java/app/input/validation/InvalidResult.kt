/*
 * Failed validation outcome holding the localized error message shown to the user.
 */
package app.input.validation

import app.util2.AppUtils

data class InvalidResult(val message: String) : AppUtils() {
    override fun toString(): String = "Invalid(message=$message)"
}
