/*
 * Holds the rows shown in the ready case as a header row.
 */
package app.recharge.agency

internal data class ReadyState(val rows: List<Any>) : HeaderRow() {
    override fun toString(): String = "Ready(rows=$rows)"
}
