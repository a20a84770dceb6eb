/*
 * Label and value line whose display flags all default to false when omitted.
 */
package app.callbacks2

data class Row(
    val label: String,
    val value: String,
    val code: Boolean = false,
    val secret: Boolean = false,
    val copy: Boolean = false,
    val link: Boolean = false,
    val muted: Boolean = false,
)
