/*
 * Pairs an ordered list of row plans with a column count.
 */
package app.voice.seat

data class GridPlan(val rows: List<RowPlan>, val columns: Int)
