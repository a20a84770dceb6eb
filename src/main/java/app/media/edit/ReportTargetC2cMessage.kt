/*
 * Report target for a chat message, sent as kind "c2c_message" with its message id and optional
 * preview.
 */
package app.media.edit

data class ReportTargetC2cMessage(
    override val targetUserId: Int,
    val messageId: Long,
    val preview: String?,
) : ReportTarget() {
    override val type: String
        get() = "c2c_message"

    override fun toString(): String =
        "C2cMessage(targetUserId=$targetUserId, messageId=$messageId, preview=$preview)"
}
