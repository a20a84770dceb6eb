/*
 * Successful validation outcome holding the trimmed, accepted text.
 */
package app.input.validation

import app.util2.AppUtils

data class ValidResult(val value: String) : AppUtils() {
    override fun toString(): String = "Ok(value=$value)"
}
