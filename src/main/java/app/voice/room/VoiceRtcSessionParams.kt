/*
 * Holds the parameters of one RTC voice session and derives the role and publish permission from
 * them.
 */
package app.voice.room

import java.util.Locale

data class VoiceRtcSessionParams(
    val provider: String,
    val roomId: Int,
    val userId: String,
    val roomKey: String,
    val appId: Long,
    val token: String,
    val streamId: String?,
    val role: String,
    val publishEnabled: Boolean,
    val tokenExpiresAt: Long,
) {
    /**
     * An explicit role, trimmed and lowercased, takes priority; any other value falls back to
     * publishEnabled, e.g. " Speaker " gives speaker, and "host" with publishEnabled=false gives
     * listener.
     */
    fun resolveRole(): String {
        val normalized = role.trim().lowercase(Locale.ROOT)
        return when {
            normalized == "speaker" -> "speaker"
            normalized == "listener" -> "listener"
            publishEnabled -> "speaker"
            else -> "listener"
        }
    }

    /**
     * Publishing also needs a non-blank streamId.
     */
    fun canPublish(): Boolean = publishEnabled && !streamId.isNullOrBlank()
}
