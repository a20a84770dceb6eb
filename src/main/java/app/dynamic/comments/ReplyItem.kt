/*
 * Reply row with position flags for corner rounding; its r key prefix keeps it distinct from a
 * comment row that shares the id.
 */
package app.dynamic.comments

/**
 * 楼中楼回复行，isFirst / isLast 用于容器圆角合并。
 * isLast 仅在本组最后一条且没有折叠的剩余回复时为 true。
 */
data class ReplyItem(
    val comment: DynamicCommentModel,
    val isFirst: Boolean,
    val isLast: Boolean
) : CommentRow {
    override val key: String
        get() = "r${comment.id}"

    override fun toString(): String = "Reply(comment=$comment, isFirst=$isFirst, isLast=$isLast)"
}
