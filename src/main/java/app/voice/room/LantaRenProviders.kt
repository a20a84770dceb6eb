/*
 * Turns one activity into many small zero-argument suppliers: the id passed at construction picks,
 * on every call, either a live read of an activity property (views, lifecycle flags, ids, name,
 * type, token) or a freshly built room collaborator wired from the activity's views and other
 * suppliers. Because property kinds read the activity only when invoked, instances of this class
 * can be handed to constructors such as RoomDeps2 before those values settle and still return
 * current values later. The result is typed Any?, so each caller must cast it to the type its kind
 * yields, and an id with no branch throws IllegalArgumentException.
 */
package app.voice.room

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.cache2.SvgaManager
import app.store2.UserCardPopup
import com.solvifen.app.R
import app.playback.FullScreenVideoPlayback
import gift.banner.GiftBannerController
import gift.banner.GiftBannerHost
import gift.banner.GiftBannerHostDeps
import gift.banner.GiftBannerQueue
import gift.banner.GiftComboBanner
import app.voice.room.LantaRenSupplier
import app.gift.socket.SessionComponents
import app.gift.socket.RoomDeps2
import app.user.UserNameCache
import app.user.UserNameCacheDeps
import effects.EffectPlayer
import app.voice.messages.SystemMessagesController
import app.cybeza.PrefetchScheduler
import app.cybeza.VoiceSessionController
import app.room.ui.RoomConnectionManager
import app.room.ui.AgencyRankState
import app.room.ui.AnimationInterpolators
import app.room.ui.Deps
import app.room.ui.FrameRunnable
import app.room.ui.RoomStateApplier
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.File

/**
 * Activity-bound providers, selected by [providerId], that build the voice room's collaborators
 * or return a piece of the activity's state.
 */
class LantaRenProviders(private val activity: LantaRenActivity, private val providerId: Int) : () -> Any? {
    /**
     * Dispatches on providerId, which is fixed at construction, so each instance always yields the
     * same kind of value; the ids nothing in this version builds stand in LantaRenProviders2.
     */
    override fun invoke(): Any? = when (providerId) {
        // Builds a new snapshot on each call; the argument order must match LantaRenStateDeps'
        // constructor, since many neighbouring parameters share the same callback types and a swap
        // would still compile.
        0 -> RoomStateApplier(Deps(
            activity,
            LantaRenSupplier(activity, 29),
            FrameRunnable(activity, 0),
            activity.resources,
            FrameRunnable(activity, 6),
            FrameRunnable(activity, 9),
            FrameRunnable(activity, 10),
            FrameRunnable(activity, 11),
            AnimationInterpolators(activity, 2),
            LantaRenActionHandler(activity, 10),
            AnimationInterpolators(activity, 3),
            AnimationInterpolators(activity, 4),
            FrameRunnable(activity, 4),
            FrameRunnable(activity, 12),
            AnimationInterpolators(activity, 5),
            FrameRunnable(activity, 13),
            AnimationInterpolators(activity, 6),
            AnimationInterpolators(activity, 7),
            FrameRunnable(activity, 14),
            AnimationInterpolators(activity, 8),
            AnimationInterpolators(activity, 9),
            LantaRenActionHandler3(activity, 24),
            LantaRenActionHandler3(activity, 25),
            activity.entertainmentGameController(),
            LantaRenActionHandler3(activity, 26),
            FrameRunnable(activity, 1),
            activity.battleUiController,
            LantaRenActionHandler3(activity, 27),
            FrameRunnable(activity, 2),
            LantaRenActionHandler3(activity, 28),
            FrameRunnable(activity, 3),
            LantaRenActionHandler3(activity, 29),
            AnimationInterpolators(activity, 0),
            activity.seatUiModeController,
            FrameRunnable(activity, 5),
            FrameRunnable(activity, 7),
            activity.userInfoCache,
            activity.pendingUserIds,
            AnimationInterpolators(activity, 1),
            AgencyRankState(0),
            FrameRunnable(activity, 8),
        ))
        // Kinds 1 to 3 hand out the activity's header views themselves, so whoever casts and uses
        // them changes the same views the activity shows.
        1 -> activity.titleTextView
        2 -> activity.subtitleTextView
        3 -> activity.coverImageView
        // Kinds 4 and 5 are re-read on every call, which lets a holder check whether the activity
        // is finishing or destroyed at the moment it acts rather than when it was built.
        4 -> activity.isFinishing
        5 -> activity.isDestroyed
        // Kind 6 reads hostId and kind 25 reads ownerId; they are separate properties, so swapping
        // the two kinds would compile but give callers the wrong user.
        6 -> activity.hostId
        // Takes the current stateSnapshot value once, so the new manager starts from the snapshot
        // at the moment of this call; its work runs in lifecycleScope and is cancelled when the
        // activity is destroyed.
        7 -> RoomConnectionManager(activity.lifecycleScope, activity.stateSnapshot.value)
        // Kind 26 returns the same roomId, so either id yields the same value.
        8 -> activity.roomId
        9 -> activity.userId
        // Kinds 1 to 6, 8 and 9 go in as suppliers and stay live, while the .value reads and the
        // controller and cache calls below are resolved once, when this kind is invoked.
        10 -> SessionComponents(RoomDeps2(
            activity,
            activity.lifecycleScope,
            activity.resources,
            LantaRenProvider(activity, 29),
            LantaRenSetterAdapter(activity, 10),
            LantaRenAccessor(activity, 14),
            LantaRenSetterAdapter(activity, 24),
            LantaRenAccessor(activity, 27),
            LantaRenProviders(activity, 4),
            LantaRenProviders(activity, 5),
            LantaRenProviders(activity, 6),
            LantaRenProviders(activity, 8),
            LantaRenProviders(activity, 9),
            LantaRenAccessor(activity, 0),
            LantaRenAccessor(activity, 1),
            LantaRenSetterAdapter(activity, 9),
            LantaRenAccessor(activity, 2),
            LantaRenAccessor(activity, 3),
            LantaRenAccessor(activity, 4),
            LantaRenAccessor(activity, 6),
            LantaRenAccessor(activity, 7),
            LantaRenAccessor(activity, 8),
            LantaRenAccessor(activity, 9),
            LantaRenSetterAdapter(activity, 11),
            LantaRenSetterAdapter(activity, 12),
            LantaRenSetterAdapter(activity, 13),
            LantaRenSetterAdapter(activity, 14),
            LantaRenSetterAdapter(activity, 15),
            LantaRenSetterAdapter(activity, 16),
            LantaRenAccessor(activity, 11),
            LantaRenAccessor(activity, 12),
            LantaRenAccessor(activity, 13),
            LantaRenSetterAdapter(activity, 17),
            LantaRenSetterAdapter(activity, 18),
            LantaRenSetterAdapter(activity, 19),
            activity.createRoomEventHandler(),
            LantaRenAccessor(activity, 15),
            LantaRenAccessor(activity, 16),
            LantaRenSetterAdapter(activity, 20),
            LantaRenAccessor(activity, 18),
            LantaRenSetterAdapter(activity, 21),
            LantaRenAccessor(activity, 19),
            LantaRenSetterAdapter(activity, 22),
            LantaRenSetterAdapter(activity, 23),
            LantaRenSetterAdapter(activity, 25),
            LantaRenSetterAdapter(activity, 26),
            activity.userInfoCache,
            activity.knownUserIds,
            activity.prefetchScheduler.value,
            activity.pendingUserIds,
            LantaRenAccessor(activity, 20),
            LantaRenAccessor(activity, 21),
            activity.userNameCache(),
            activity.entertainmentGameController(),
            activity.seatRequestsController,
            LantaRenAccessor(activity, 22),
            activity.seatDisplayController,
            LantaRenSetterAdapter(activity, 27),
            LantaRenAccessor(activity, 23),
            LantaRenAccessor(activity, 24),
            activity.battleUiController,
            activity.giftBannerHost(),
            activity.bottomBar.value,
            LantaRenAccessor(activity, 25),
            LantaRenAccessor(activity, 26),
            LantaRenAccessor(activity, 28),
            LantaRenAccessor(activity, 29),
            LantaRenProviders(activity, 1),
            LantaRenProviders(activity, 2),
            LantaRenProviders(activity, 3),
            CallbackInvoker(activity, 0),
            LantaRenActionHandler(activity, 5),
            LantaRenSetterAdapter(activity, 28),
            LantaRenActionHandler(activity, 6),
        ))
        // The entrance effects over the room layout: a user's entrance card slides in over entrance_effect_container
        // (UserCardPopup), the car animation plays in entrance_cars_layer (SvgaManager) while entrance effects are on.
        11 -> UserNameCache(UserNameCacheDeps(
            activity,
            { task -> activity.runOnUiThread(task) },
        )).also { cache ->
            activity.findViewById<ViewGroup?>(R.id.entrance_effect_container)?.let { cache.effectController = UserCardPopup(activity, it) {} }
            // Each view is looked up as nullable, so a layout without that container leaves the
            // controller or player unset instead of failing; the enabled check sits in a lambda,
            // so the player sees the cache's current flag on every use.
            activity.findViewById<FrameLayout?>(R.id.entrance_cars_layer)?.let { cache.effectPlayer = SvgaManager(activity, activity, it) { cache.enabled } }
        }
        // mkdirs returns false when the directory already exists, and the result is ignored, so
        // each call returns the same directory whether or not it was just created.
        12 -> { val d = File(activity.cacheDir, "voice_effects"); d.mkdirs(); d }
        // Reads the engine and the directory when this kind is invoked, so the player is built
        // with whatever they hold at that moment.
        13 -> EffectPlayer(activity.rtcEngine(), activity.voiceEffectsDir.value)
        // Runs init on every call before returning the shared object, so every caller gets a
        // controller set up with the application context rather than the activity.
        14 -> {
            VoiceSessionController.init(activity.applicationContext)
            VoiceSessionController
        }
        // The scheduler is tied to lifecycleScope, and it is given the same userInfoCache and
        // knownUserIds that kind 10 passes to RoomDeps2, so both work on shared user state.
        16 -> PrefetchScheduler(
            activity.lifecycleScope,
            LantaRenProvider(activity, 24),
            LantaRenProvider(activity, 25),
            activity.userInfoCache, activity.knownUserIds,
            LantaRenProvider(activity, 27),
            LantaRenProvider(activity, 28),
            LantaRenSetterAdapter(activity, 8),
        )
        // The only builder here that takes nothing from the activity; each call yields a separate
        // instance.
        17 -> SystemMessagesController()
        18 -> activity.roomName
        // Runs retryReveal for its side effect and returns Unit, so the caller's result is never
        // null.
        19 -> { activity.initialReveal.value.retryReveal(); Unit }
        // Kind 23 reads roomType at call time, like the other property kinds.
        23 -> activity.roomType
        // Banners show once the room UI is revealed (LantaRenProvider 4), and are held back while the
        // room is blocked or minimized. The gift views are the room layout's: the room-wide banner's queue over
        // gift_banner_layer, the combo banner and the full-screen animations' layer.
        24 -> GiftBannerHost(GiftBannerHostDeps(
            { LantaRenProvider(activity, 4)() as Boolean },
            { activity.isBlocked },
            { activity.isMinimized },
        )).also { gifts ->
            val banners = GiftBannerController(activity.lifecycleScope, activity.findViewById(R.id.gift_banner_layer))
            // The controller is stored on the host and also wrapped by the queue below, so queued
            // banners and direct calls go through the same view-bound controller.
            gifts.controller = banners
            // Must follow the controller's creation, since the queue wraps that controller
            // instance.
            gifts.queue = GiftBannerQueue(banners)
            // The seven view lookups are positional, and findViewById is generic, so a swapped
            // pair would still compile.
            gifts.comboBanner = GiftComboBanner(
                activity.lifecycleScope, activity.findViewById(R.id.gift_combo_banner), activity.findViewById(R.id.gift_combo_avatar),
                activity.findViewById(R.id.gift_combo_sender), activity.findViewById(R.id.gift_combo_sent_to),
                activity.findViewById(R.id.gift_combo_receiver), activity.findViewById(R.id.gift_combo_icon),
                activity.findViewById(R.id.gift_combo_count),
            )
            // Full-screen gift animations get their own layer, separate from the banner and combo
            // views above.
            gifts.svgaPlayer = FullScreenVideoPlayback(activity.findViewById(R.id.gift_animation_layer))
        }
        25 -> activity.ownerId
        26 -> activity.roomId
        // Kind 28 returns the token as stored on the activity, read at call time.
        28 -> activity.token
        // The other kinds are another version's (LantaRenProviders2, kept out of the build); nothing here builds them.
        else -> throw IllegalArgumentException("LantaRenProviders: unknown kind $providerId")
    }
}
