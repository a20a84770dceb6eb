package com.solvifen.app.feature.call

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.call.host.VoiceRippleView
import com.solvifen.app.R
import com.solvifen.app.feature.user.UserBadgesRowView

/**
 * The views of activity_call.xml under the names the call screen's renderers (app/call/host) read:
 * [detailsRow] the peer's avatar, [buttonRow] its blurred copy behind the screen, [subtitle] the
 * peer's name, [refreshLayout] the peer's badges, [adSlot] the status banner, [title] the cost or
 * auto-end line, [header] the timer header, [actions] the buttons row with [avatar] (answer),
 * [statsRow] (camera), [infoRow] (speaker), [footer] (gift) and [hangup]; [emptyState] minimises
 * the call to its bubble; [pager] is the root that overlays go on.
 */
class CallScreenBinding(val root: FrameLayout) {
    val pager: FrameLayout = root
    val buttonRow: ImageView = root.findViewById(R.id.callBackground)
    val detailsRow: ImageView = root.findViewById(R.id.callPeerAvatar)
    val subtitle: TextView = root.findViewById(R.id.callPeerName)
    val refreshLayout: UserBadgesRowView = root.findViewById(R.id.callPeerBadges)
    val voiceRipple: VoiceRippleView = root.findViewById(R.id.callVoiceRipple)
    val adSlot: TextView = root.findViewById(R.id.callBanner)
    val title: TextView = root.findViewById(R.id.callCostLabel)
    val header: TextView = root.findViewById(R.id.callTimerHeader)
    val actions: View = root.findViewById(R.id.callActions)
    val avatar: View = root.findViewById(R.id.callAnswerButton)
    val statsRow: ImageView = root.findViewById(R.id.callCameraButton)
    val infoRow: ImageView = root.findViewById(R.id.callSpeakerButton)
    val footer: View = root.findViewById(R.id.callGiftButton)
    val emptyState: View = root.findViewById(R.id.callMinimizeButton)
    val hangup: View = root.findViewById(R.id.callHangupButton)

    companion object {
        fun inflate(inflater: LayoutInflater): CallScreenBinding =
            CallScreenBinding(inflater.inflate(R.layout.activity_call, null, false) as FrameLayout)
    }
}
