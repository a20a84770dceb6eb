package repository

/**
 * A deleted comment: how many comments went with it (the comment and its replies, at least 1), and
 * the post's comment count after the delete when the server sends one.
 */
data class CommentDeleteResult(
    val removed: Int,
    val commentCount: Int?,
)
