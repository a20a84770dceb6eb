/*
 * Bundles the scope, profile repository and peer header reference with the callbacks for the peer
 * id, the initial-message check, rendering and name styling into a single data value.
 */
package app.chat5

import androidx.lifecycle.LifecycleCoroutineScope
import app.chat2.ChatActivityFieldRef
import app.chat2.ChatMessagesCallback
import app.chat2.ChatMessagesProvider
import app.badge.ProfileRepository

data class MessageScreenDeps(
    val scope: LifecycleCoroutineScope,
    val peerUserId: ChatMessagesProvider,
    val profileRepository: ProfileRepository,
    val peerProfileHeader: ChatActivityFieldRef,
    val hasInitialMessages: ChatMessagesProvider,
    val renderMessages: ChatMessagesProvider,
    val applyPeerNameStyle: ChatMessagesCallback
) {
    /**
     * Uses the label "Deps" and lists all seven properties.
     */
    override fun toString(): String =
        "Deps(scope=$scope, peerUserId=$peerUserId, profileRepository=$profileRepository, " +
            "peerProfileHeader=$peerProfileHeader, hasInitialMessages=$hasInitialMessages, " +
            "renderMessages=$renderMessages, applyPeerNameStyle=$applyPeerNameStyle)"
}
