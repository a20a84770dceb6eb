/*
 * Data class holding one URL; equality and copies follow that value.
 */
package app.callbacks2

data class Event(val url: String)
