/*
 * A report event that carries only a failure code string.
 */
package app.media.edit

data class Failed(val code: String) : ReportEvent()
