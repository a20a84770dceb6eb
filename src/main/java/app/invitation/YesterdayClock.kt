/*
 * Holds a clock time; toString labels it Yesterday.
 */
package app.invitation

data class YesterdayClock(val clock: String) { override fun toString(): String = "Yesterday(clock=$clock)" }
