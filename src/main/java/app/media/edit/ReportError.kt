/*
 * Holds a failed report submission's error code and HTTP status.
 */
package app.media.edit

data class ReportError(
    val code: String,
    val httpStatus: Int,
) : ReportResult() {
    override fun toString(): String = "Error(code=$code, httpStatus=$httpStatus)"
}
