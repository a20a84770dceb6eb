/*
 * Waits 180 ms, then hides the loading overlay on the binding's header.
 */
package app.entertainment.room

import app.ui.loading.LoadingOverlayHelper
import kotlinx.coroutines.delay

internal suspend fun GameRoomFragment.hideProgressDelayed() {
    delay(180)
    LoadingOverlayHelper.hideLoading(binding!!.header)
}
