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
import app.gift.socket.SessionDependencies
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
import app.voice.state.RoomStateActions
import app.voice.state.RoomStateCallbacks
import app.voice.state.RoomStateSuppliers
import app.voice.state.LantaRenStateDeps
import app.voice.state.LantaRenStateSnapshot
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.File

/**
 * Activity-bound providers, selected by [providerId], that build the voice room's collaborators
 * or return a piece of the activity's state.
 */
class LantaRenProviders(private val activity: LantaRenActivity, private val providerId: Int) : () -> Any? {
    /**
     * Dispatches on providerId, which is fixed at construction, so each instance always yields the
     * same kind of value; any id outside 0 to 28 falls into the final branch.
     */
    override fun invoke(): Any? = when (providerId) {
        // Builds a new snapshot on each call; the argument order must match LantaRenStateDeps'
        // constructor, since many neighbouring parameters share the same callback types and a swap
        // would still compile.
        0 -> LantaRenStateSnapshot(LantaRenStateDeps(
            activity,
            LantaRenHandlers(activity, 29),
            RoomStateCallbacks(activity, 0),
            activity.resources,
            RoomStateCallbacks(activity, 6),
            RoomStateCallbacks(activity, 9),
            RoomStateCallbacks(activity, 10),
            RoomStateCallbacks(activity, 11),
            RoomStateActions(activity, 2),
            LantaRenActions(activity, 10),
            RoomStateActions(activity, 3),
            RoomStateActions(activity, 4),
            RoomStateCallbacks(activity, 4),
            RoomStateCallbacks(activity, 12),
            RoomStateActions(activity, 5),
            RoomStateCallbacks(activity, 13),
            RoomStateActions(activity, 6),
            RoomStateActions(activity, 7),
            RoomStateCallbacks(activity, 14),
            RoomStateActions(activity, 8),
            RoomStateActions(activity, 9),
            LantaRenListeners(activity, 24),
            LantaRenListeners(activity, 25),
            activity.micManager(),
            LantaRenListeners(activity, 26),
            RoomStateCallbacks(activity, 1),
            activity.userRepository(),
            LantaRenListeners(activity, 27),
            RoomStateCallbacks(activity, 2),
            LantaRenListeners(activity, 28),
            RoomStateCallbacks(activity, 3),
            LantaRenListeners(activity, 29),
            RoomStateActions(activity, 0),
            activity.seatGrid.value,
            RoomStateCallbacks(activity, 5),
            RoomStateCallbacks(activity, 7),
            activity.userInfoCache,
            activity.pendingUserIds,
            RoomStateActions(activity, 1),
            RoomStateSuppliers(0),
            RoomStateCallbacks(activity, 8),
        ))
        1 -> activity.titleTextView
        2 -> activity.subtitleTextView
        3 -> activity.coverImageView
        4 -> activity.isFinishing
        5 -> activity.isDestroyed
        6 -> activity.hostId
        // Reads stateSnapshot.value at call time, so the snapshot is resolved before the
        // connection manager is built.
        7 -> RoomConnectionManager(activity.lifecycleScope, activity.stateSnapshot.value)
        8 -> activity.roomId
        9 -> activity.userId
        // Many of the dependencies are further providers and callbacks bound to this activity, so
        // the session components reach activity state lazily through them rather than capturing
        // values now.
        10 -> SessionComponents(SessionDependencies(
            activity,
            activity.lifecycleScope,
            activity.resources,
            LantaRenCallbacks(activity, 29),
            LantaRenReceivers(activity, 10),
            LantaRenObservers(activity, 14),
            LantaRenReceivers(activity, 24),
            LantaRenObservers(activity, 27),
            LantaRenProviders(activity, 4),
            LantaRenProviders(activity, 5),
            LantaRenProviders(activity, 6),
            LantaRenProviders(activity, 8),
            LantaRenProviders(activity, 9),
            LantaRenObservers(activity, 0),
            LantaRenObservers(activity, 1),
            LantaRenReceivers(activity, 9),
            LantaRenObservers(activity, 2),
            LantaRenObservers(activity, 3),
            LantaRenObservers(activity, 4),
            LantaRenObservers(activity, 6),
            LantaRenObservers(activity, 7),
            LantaRenObservers(activity, 8),
            LantaRenObservers(activity, 9),
            LantaRenReceivers(activity, 11),
            LantaRenReceivers(activity, 12),
            LantaRenReceivers(activity, 13),
            LantaRenReceivers(activity, 14),
            LantaRenReceivers(activity, 15),
            LantaRenReceivers(activity, 16),
            LantaRenObservers(activity, 11),
            LantaRenObservers(activity, 12),
            LantaRenObservers(activity, 13),
            LantaRenReceivers(activity, 17),
            LantaRenReceivers(activity, 18),
            LantaRenReceivers(activity, 19),
            LantaRenTasks(activity, null, 0),
            LantaRenObservers(activity, 15),
            LantaRenObservers(activity, 16),
            LantaRenReceivers(activity, 20),
            LantaRenObservers(activity, 18),
            LantaRenReceivers(activity, 21),
            LantaRenObservers(activity, 19),
            LantaRenReceivers(activity, 22),
            LantaRenReceivers(activity, 23),
            LantaRenReceivers(activity, 25),
            LantaRenReceivers(activity, 26),
            activity.userInfoCache,
            activity.knownUserIds,
            activity.prefetchScheduler.value,
            activity.pendingUserIds,
            LantaRenObservers(activity, 20),
            LantaRenObservers(activity, 21),
            activity.userNameCache(),
            activity.micManager(),
            activity.seatLayout.value,
            LantaRenObservers(activity, 22),
            activity.roomSettings,
            LantaRenReceivers(activity, 27),
            LantaRenObservers(activity, 23),
            LantaRenObservers(activity, 24),
            activity.userRepository(),
            activity.giftBannerHost(),
            activity.bottomBar.value,
            LantaRenObservers(activity, 25),
            LantaRenObservers(activity, 26),
            LantaRenObservers(activity, 28),
            LantaRenObservers(activity, 29),
            LantaRenProviders(activity, 1),
            LantaRenProviders(activity, 2),
            LantaRenProviders(activity, 3),
            LantaRenHooks(activity, 0),
            LantaRenActions(activity, 5),
            LantaRenReceivers(activity, 28),
            LantaRenActions(activity, 6),
        ))
        11 -> UserNameCache(UserNameCacheDeps(
            activity,
            activity.lifecycleScope,
            SessionCallbacks(activity, 21),
            RevealCallbacks(activity, 13),
            RevealCallbacks(activity, 14),
            RevealCallbacks(activity, 15),
            RevealCallbacks(activity, 16),
            SessionCallbacks(activity, 22),
        ))
        // mkdirs returns false when the directory already exists, and that result is ignored, so
        // repeated calls are harmless and the same File is returned.
        12 -> { val d = File(activity.cacheDir, "voice_effects"); d.mkdirs(); d }
        // Reads voiceEffectsDir.value, so the effects directory is resolved before the player is
        // created.
        13 -> EffectPlayer(activity.rtcEngine(), activity.voiceEffectsDir.value)
        14 -> {
            // init runs before instance() on every call, so instance() is never reached without
            // the controller having been initialised with the application context.
            VoiceSessionController.init(activity.applicationContext)
            VoiceSessionController
        }
        15 -> MusicBubbleController(MusicBubbleHost(
            activity,
            RoomStateActions(activity, 19),
            RoomStateActions(activity, 20),
        ))
        16 -> PrefetchScheduler(
            activity.lifecycleScope,
            LantaRenCallbacks(activity, 24),
            LantaRenCallbacks(activity, 25),
            activity.userInfoCache, activity.knownUserIds,
            LantaRenCallbacks(activity, 27),
            LantaRenCallbacks(activity, 28),
            LantaRenReceivers(activity, 8),
        )
        17 -> SystemMessagesController()
        18 -> activity.roomName
        // Branches 19, 21 and 22 are run for their side effects and return Unit rather than a
        // value.
        19 -> { activity.initialReveal.value.start(); Unit }
        20 -> FamilyRankFragment(
            activity,
            activity.supportFragmentManager,
            activity.lifecycleScope,
            RoomStateCallbacks(activity, 15),
            RoomStateActions(activity, 10),
        )
        21 -> { activity.roomRefresher.refresh(); Unit }
        22 -> { activity.reloadRoom(); Unit }
        23 -> activity.roomType
        24 -> GiftBannerHost(LantaRenSupplier(
            activity,
            activity.lifecycleScope,
            SessionCallbacks(activity, 27),
            RevealCallbacks(activity, 28),
            RevealCallbacks(activity, 29),
            GiftBannerCallbacks(activity, 0),
        ))
        25 -> activity.ownerId
        26 -> activity.roomId
        27 -> AgencyRankStateHolder(AppsDeps(
            activity,
            activity.supportFragmentManager,
            RoomStateCallbacks(activity, 17),
            RoomStateCallbacks(activity, 18),
            RoomStateCallbacks(activity, 19),
            RoomStateCallbacks(activity, 20),
            RoomStateCallbacks(activity, 21),
            RoomStateActions(activity, 11),
        ))
        28 -> activity.token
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
