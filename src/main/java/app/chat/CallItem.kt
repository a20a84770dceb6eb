/*
 * Holds one call entry, its session id and its peer, and passes the peer's avatar, name and id to
 * ImageLoaderHolder through its three overrides.
 */
package app.chat

import app.util3.ImageLoaderHolder

data class CallItem(
    @JvmField val sessionId: Int,
    @JvmField val peerUserId: Int,
    @JvmField val peerName: String?,
    @JvmField val peerAvatar: String?,
) : ImageLoaderHolder() {
    override fun avatarUrl(): String? = peerAvatar

    override fun displayName(): String? = peerName

    override fun userId(): Int = peerUserId

    override fun toString(): String =
        "Call(sessionId=$sessionId, peerUserId=$peerUserId, peerName=$peerName, peerAvatar=$peerAvatar)"
}
