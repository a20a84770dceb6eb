/*
 * A TimeRange with no state of its own, one instance shared everywhere.
 */
package app.logtable

object AllTimeRange : TimeRange()
