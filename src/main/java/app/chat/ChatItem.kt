/*
 * Holds one chat entry for a peer and passes the peer's avatar, name and id to ImageLoaderHolder
 * through the same three overrides.
 */
package app.chat

import app.util3.ImageLoaderHolder

data class ChatItem(
    @JvmField val peerUserId: Int,
    @JvmField val peerName: String?,
    @JvmField val peerAvatar: String?,
) : ImageLoaderHolder() {
    override fun avatarUrl(): String? = peerAvatar

    override fun displayName(): String? = peerName

    override fun userId(): Int = peerUserId

    override fun toString(): String =
        "Chat(peerUserId=$peerUserId, peerName=$peerName, peerAvatar=$peerAvatar)"
}
