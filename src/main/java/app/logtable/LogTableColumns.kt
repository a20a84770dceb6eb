/*
 * Holds string resources for a table's three header labels and two column width resources.
 */
package app.logtable

import androidx.annotation.StringRes

data class LogTableColumns(
    @field:StringRes val start: Int,
    @field:StringRes val mid: Int?,
    @field:StringRes val end: Int,
    val midWidth: Int = 2131165577,
    val endWidth: Int = 2131165576,
)
