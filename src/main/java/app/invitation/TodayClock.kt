/*
 * Holds a clock time; toString labels it Today.
 */
package app.invitation

data class TodayClock(val clock: String) { override fun toString(): String = "Today(clock=$clock)" }
