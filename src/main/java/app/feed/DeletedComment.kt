/*
 * Value holder that pairs a removed count with a comment count that may be absent.
 */
package app.feed

data class DeletedComment(
    val removed: Int,
    val commentCount: Int?,
)
