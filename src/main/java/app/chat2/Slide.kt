/*
 * Value type pairing one slide's key with its image URL.
 */
package app.chat2

data class Slide(val key: String, val imageUrl: String)
