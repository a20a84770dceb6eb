/*
 * Icon item pairing a Badge glyph with a NotificationTone, compared by value.
 */
package app.callbacks2

data class Glyph(val glyph: Badge, val tone: NotificationTone) : IconItem
