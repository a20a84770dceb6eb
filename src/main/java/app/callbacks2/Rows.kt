/*
 * Groups Row entries under one Emphasis tone, which is PLAIN unless given.
 */
package app.callbacks2

data class Rows(val rows: List<Row>, val tone: Emphasis = Emphasis.PLAIN) : ContentItem
