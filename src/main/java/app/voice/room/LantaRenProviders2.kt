package app.voice.room

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.agency.rank.AgencyRankStateHolder
import app.agency.rank.AppsDeps
import app.family.rank.FamilyRankFragment
import app.gift.banner.GiftBannerCallbacks
import gift.banner.GiftBannerHost
import app.voice.room.LantaRenSupplier
import app.gift.socket.SessionComponents
import app.gift.socket.RoomDeps2
import app.user.UserNameCache
import app.user.UserNameCacheDeps
import effects.EffectPlayer
import app.voice.messages.SystemMessagesController
import app.voice2.MusicBubbleController
import app.voice.music.MusicBubbleHost
import app.voice.reveal.RevealCallbacks
import app.cybeza.PrefetchScheduler
import app.voice.session.SessionCallbacks
import app.cybeza.VoiceSessionController
import app.room.ui.RoomConnectionManager
import app.room.ui.AgencyRankState
import app.room.ui.AnimationInterpolators
import app.room.ui.Deps
import app.room.ui.FrameRunnable
import app.room.ui.RoomStateApplier
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.File

/*
 * LantaRenProviders's kinds 15, 20-22, 27 and the else arm, of another version (kept out of the build, under its
 * own name so the two never meet): they read members that LantaRenActivity of this version does not hold
 * (MusicBubbleHost, FamilyRankFragment, roomRefresher, reloadRoom, AgencyRankStateHolder, chatModule), and nothing in this version builds these kinds.
 */
/**
 * Activity-bound providers, selected by [providerId], that build the voice room's collaborators
 * or return a piece of the activity's state.
 */
class LantaRenProviders2(private val activity: LantaRenActivity, private val providerId: Int) : () -> Any? {
    /**
     * Dispatches on providerId, which is fixed at construction, so each instance always yields the
     * same kind of value; any id outside 0 to 28 falls into the final branch.
     */
    override fun invoke(): Any? = when (providerId) {
        // Builds a new snapshot on each call; the argument order must match LantaRenStateDeps'
        // constructor, since many neighbouring parameters share the same callback types and a swap
        // would still compile.
        15 -> MusicBubbleController(MusicBubbleHost(
            activity,
            AnimationInterpolators(activity, 19),
            AnimationInterpolators(activity, 20),
        ))
        20 -> FamilyRankFragment(
            activity,
            activity.supportFragmentManager,
            activity.lifecycleScope,
            FrameRunnable(activity, 15),
            AnimationInterpolators(activity, 10),
        )
        21 -> { activity.roomRefresher.refresh(); Unit }
        22 -> { activity.reloadRoom(); Unit }
        27 -> AgencyRankStateHolder(AppsDeps(
            activity,
            activity.supportFragmentManager,
            FrameRunnable(activity, 17),
            FrameRunnable(activity, 18),
            FrameRunnable(activity, 19),
            FrameRunnable(activity, 20),
            FrameRunnable(activity, 21),
            AnimationInterpolators(activity, 11),
        ))
        else -> {
            // id == 29
            val snapshot = activity.sessionComponents.value.chatModule.value
            val controller = snapshot.controller
            val unread = controller.messageCount()
            val selectedGroupId = controller.currentUserId()
            // Nothing happens when currentUserId is null or there are no messages, so an empty
            // chat never triggers a toast or a socket message.
            if (selectedGroupId != null && unread > 0) {
                // When the user may not clear the chat, a short toast is shown instead and nothing
                // is sent.
                if (!controller.canClearChat(selectedGroupId)) {
                    Toast.makeText(controller.context, controller.resolveString(2131890072), Toast.LENGTH_SHORT).show()
                } else {
                    // The clear request carries an empty payload, so the target room comes from
                    // the socket's session.
                    controller.socket.send("""{"action":"room_chat.clear","payload":{}}""")
                }
            }
            Unit
        }
    }
}
