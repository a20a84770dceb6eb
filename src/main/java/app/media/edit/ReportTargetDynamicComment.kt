/*
 * Report target for a dynamic comment, sent as kind "dynamic_comment" with the comment id and
 * optional preview.
 */
package app.media.edit

data class ReportTargetDynamicComment(
    override val targetUserId: Int,
    val commentId: Int,
    val preview: String?,
) : ReportTarget() {
    override val type: String
        get() = "dynamic_comment"

    override fun toString(): String =
        "DynamicComment(targetUserId=$targetUserId, commentId=$commentId, preview=$preview)"
}
