/*
 * Content item pairing a from string with a to string, compared by both.
 */
package app.callbacks2

data class Transfer(val from: String, val to: String) : ContentItem
