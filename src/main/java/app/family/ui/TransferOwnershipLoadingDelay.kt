package app.family.ui

import com.solvifen.app.feature.family.ui.TransferOwnershipActivity

// Waits briefly, then shows the loading overlay if the flag is still set.
suspend fun transferOwnershipLoadingDelay(self: TransferOwnershipActivity) {
                // If the flag is cleared within 250 ms, the overlay is never shown.
                kotlinx.coroutines.delay(250)
                if (self.isLoading) {
                    app.ui.loading.LoadingOverlayHelper.showLoading((self.binding.badgeSection as app.dispatch4.MultiTypeDispatcher).primary as android.view.View?)
                }
}
