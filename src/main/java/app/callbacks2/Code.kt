/*
 * Content item with a code string and a note that may be null.
 */
package app.callbacks2

data class Code(val code: String, val note: String?) : ContentItem
