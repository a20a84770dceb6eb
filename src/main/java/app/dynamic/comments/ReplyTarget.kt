package app.dynamic.comments

/** 回复目标：被回复的评论 id、用户 id 与显示名。 */
data class ReplyTarget(
    val commentId: Int,
    val userId: Int,
    val name: String,
)
