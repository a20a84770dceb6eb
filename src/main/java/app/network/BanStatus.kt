package app.network

/**
 * An API error as the backend's error body gives it (VoiceChatUtils.parseApiError): the detail's
 * code and message and, for a ban, its fields, each null (or false) when absent. A detail that is
 * plain text, or a body that is not JSON, is the message alone.
 */
data class BanStatus(
    val code: String?,
    val message: String?,
    val banUntil: Long?,
    val banSeconds: Long?,
    val banType: Int?,
    val banId: Long?,
    val reasonCode: String?,
    val reasonNote: String?,
    val permanent: Boolean,
    val appealUrl: String?,
    val isOwner: Boolean,
) {
    constructor(message: String?) : this(null, message, null, null, null, null, null, null, false, null, false)
}
