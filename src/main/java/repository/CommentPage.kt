package repository

import app.dynamic.comments.DynamicCommentModel

/** One page of a post's comments with the server's total count of comments. */
data class CommentPage(
    val items: List<DynamicCommentModel>,
    val total: Int,
    val hasNext: Boolean,
)
