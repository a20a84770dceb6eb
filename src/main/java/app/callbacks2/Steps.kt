/*
 * Step labels with a done count that defaults to 1, plus a failure flag.
 */
package app.callbacks2

data class Steps(val labels: List<String>, val done: Int = 1, val failed: Boolean = false) : ContentItem
