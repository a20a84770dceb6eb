package app.dynamic.comments

/**
 * 折叠行：主评论 [id] 下还有 [count] 条回复未显示；empty 表示上方没有已加载的回复，
 * expanded 表示这些回复正在加载（CommentsAdapter.expandedIds）。
 */
data class DisplayMode(
    val id: Int,
    val count: Int,
    val empty: Boolean,
    val expanded: Boolean
) : CommentRow {
    /**
     * The "m" prefix keeps this key distinct from the comment row of the same id.
     */
    override val key: String
        get() = "m$id"
}
