package app.profile.ui

import app.voice.room.ResumeLambda
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity

/**
 * Collects the view model's state into the activity; the collection does not end by itself.
 */
internal suspend fun UserGiftsLoadCoroutine(activity: UserGiftsActivity) {
    // collect suspends until the calling scope is cancelled.
    activity.viewModel.value.itemsView.collect(ResumeLambda(activity, 15))
}
