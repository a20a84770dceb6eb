/*
 * Holds one playback request: user id, animation URL and optional cover URL.
 */
package app.cache2

data class PlaybackEvent(
    val userId: Int,
    val animationUrl: String,
    val coverUrl: String?,
) {
    override fun toString(): String =
        "Event(userId=$userId, animationUrl=$animationUrl, coverUrl=$coverUrl)"
}
