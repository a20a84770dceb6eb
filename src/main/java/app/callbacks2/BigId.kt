/*
 * Content item carrying a single code string, compared by value.
 */
package app.callbacks2

data class BigId(val code: String) : ContentItem
