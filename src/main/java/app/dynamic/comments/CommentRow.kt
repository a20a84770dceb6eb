package app.dynamic.comments

/**
 * A row of the comments list (CommentsAdapter), with a stable string key for identifying it.
 */
sealed interface CommentRow {
    val key: String
}
