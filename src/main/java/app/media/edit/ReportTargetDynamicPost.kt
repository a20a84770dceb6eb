/*
 * Report target for a dynamic post, sent as kind "dynamic_post" with the post id and optional
 * preview.
 */
package app.media.edit

data class ReportTargetDynamicPost(
    override val targetUserId: Int,
    val postId: Int,
    val preview: String?,
) : ReportTarget() {
    override val type: String
        get() = "dynamic_post"

    override fun toString(): String =
        "DynamicPost(targetUserId=$targetUserId, postId=$postId, preview=$preview)"
}
