/*
 * Top-level comment row whose key prefixes the id with c, so it stays distinct from a reply row
 * that carries the same id.
 */
package app.dynamic.comments

/** 主评论行；hasThread 表示是否带楼中楼（已有回复或还有未加载的回复）。 */
data class CommentItem(
    val comment: DynamicCommentModel,
    val hasThread: Boolean
) : CommentRow {
    override val key: String
        get() = "c${comment.id}"

    override fun toString(): String = "Comment(comment=$comment, hasThread=$hasThread)"
}
