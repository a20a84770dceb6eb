/*
 * Groups the collaborators and callbacks a UI setup step needs from the room activity. Two members
 * are LantaRenStateProvider instances, whose state is read only when they are invoked. The four
 * setter callbacks each receive a LantaRenLifecycleOrchestrator3.
 */
package app.voice.room3

import android.app.Activity
import app.entertainment.game.EntertainmentRoomController
import app.user.UserNameCache
import gift.banner.GiftBannerHost

/**
 * The generated equals and hashCode include the provider and callback members, which compare by
 * identity.
 */
internal data class LantaRenUiDeps(
    val activity: Activity,
    val entranceOrchestrator: UserNameCache,
    val giftsOrchestrator: GiftBannerHost,
    val entertainmentGameController: EntertainmentRoomController,
    val lastRoomIdProvider: LantaRenStateProvider,
    val showInitialRoomLoaderIfNeeded: LantaRenStateProvider,
    val setProgressOverlayView: (LantaRenLifecycleOrchestrator3) -> Unit,
    val setRoomRoot: (LantaRenLifecycleOrchestrator3) -> Unit,
    val setRoomBackgroundView: (LantaRenLifecycleOrchestrator3) -> Unit,
    val setEntranceCarsPrefsListener: (LantaRenLifecycleOrchestrator3) -> Unit,
) {
    /**
     * Labelled Deps and lists every property in declaration order.
     */
    override fun toString(): String =
        "Deps(activity=$activity, entranceOrchestrator=$entranceOrchestrator, giftsOrchestrator=$giftsOrchestrator" +
            ", entertainmentGameController=$entertainmentGameController, lastRoomIdProvider=$lastRoomIdProvider" +
            ", showInitialRoomLoaderIfNeeded=$showInitialRoomLoaderIfNeeded" +
            ", setProgressOverlayView=$setProgressOverlayView, setRoomRoot=$setRoomRoot" +
            ", setRoomBackgroundView=$setRoomBackgroundView" +
            ", setEntranceCarsPrefsListener=$setEntranceCarsPrefsListener)"
}
