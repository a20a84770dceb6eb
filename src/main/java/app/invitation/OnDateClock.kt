/*
 * Holds a formatted date and clock time; toString labels them On.
 */
package app.invitation

data class OnDateClock(val date: String, val clock: String) { override fun toString(): String = "On(date=$date, clock=$clock)" }
