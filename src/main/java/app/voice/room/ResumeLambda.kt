package app.voice.room

import app.badge.FollowChange
import app.callbacks2.SystemInboxActivity
import app.conversation.VoiceBackdropPackageSheet
import app.realtime.FamilyJoinRequestsUnread
import app.realtime.SystemInboxEvent
import app.ui.follow.FollowPromptController
import app.ui.follow.FollowRelation
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * One flow collector serving several screens; kind picks the screen (host) and what each emitted
 * value does to it. Kind 1 is a filter: it forwards to inner only the inbox events of the screen
 * in state.
 */
class ResumeLambda : FlowCollector<Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val host: Any?

    @JvmField
    val state: Any?

    constructor(host: Any?, kind: Int) {
        this.kind = kind
        this.host = host
        this.state = null
    }

    constructor(inner: Any?, kind: Int, state: Any?) {
        this.kind = kind
        this.host = inner
        this.state = state
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            // The promo screen (the one that shows the compose action) takes only promo events,
            // the system screen only the others.
            1 -> if ((value as SystemInboxEvent).isPromo == (state as SystemInboxActivity).config().showComposeAction) {
                (host as FlowCollector<Any?>).emit(value)
            }

            // A follow change for the prompt's current target updates its relation; changes for
            // other users are ignored.
            2 -> {
                val change = value as FollowChange
                val controller = host as FollowPromptController
                if (change.targetUserId == controller.targetUserId) {
                    controller.setRelation(if (change.following) FollowRelation.FOLLOWING else FollowRelation.NOT_FOLLOWING)
                }
            }

            // Every balance update redraws the sheet (purchase button and its price).
            3 -> (host as VoiceBackdropPackageSheet).refreshUi()

            // The user gifts page shows each list the view model publishes.
            15 -> (host as com.solvifen.app.feature.profile.userhome.UserGiftsActivity).showGifts(value as List<app.badge.GiftSummaryModel>)

            // The user home's relationships page shows each profile state the shared view model publishes.
            16 -> (host as app.profile.ui.UserRelationshipsFragment).showRelationships(value as app.badge.ProfileBadgeState)

            // The moment notices' unread count is the discover tab's badge.
            26 -> (host as app.chat2.FeedFragment).showNoticeCount(value as Int)

            // An unread-requests push for this family sets the requests badge.
            28 -> {
                val unread = value as FamilyJoinRequestsUnread
                val activity = host as FamilyDetailActivity
                if (unread.familyId == activity.familyId) activity.updateBadgeCount(unread.count)
            }
        }
    }
}
