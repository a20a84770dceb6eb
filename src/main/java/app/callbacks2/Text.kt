/*
 * Content item holding one string; equal whenever the strings match.
 */
package app.callbacks2

data class Text(val text: String) : ContentItem
