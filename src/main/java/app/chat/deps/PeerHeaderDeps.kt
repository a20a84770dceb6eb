/*
 * Groups the activity, the peer user id, the nullable peer name and avatar, and four further
 * dependency values into one immutable data class.
 */
package app.chat.deps

import android.app.Activity

data class PeerHeaderDeps(
    val context: Activity,
    val peerUserId: Int,
    val peerName: String?,
    val peerAvatar: String?,
    val navigateBack: AgencyLookupState,
    val resolvePeerHeaderIfMissing: AvatarPlaceholder,
    val onAvatarClick: AutoScrollHandle,
    val onNewMessagesClick: AgencyLookupState
)
