/*
 * Reloads the sud catalog and rebuilds the sheet's game lists. The loading overlay appears only if
 * the reload takes longer than the delay in the grace job.
 */
package app.games.cardgame

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.games.cache.GamesCache
import app.ui.loading.LoadingOverlayHelper
import gamecatalog.RoleCodec
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

suspend fun refreshGamesCatalog(host: CardGameSheetFragment): Any? {
    // Delayed loader job, cancelled once loading has finished
    val graceJob = host.viewLifecycleOwner.lifecycleScope.launch { hideLoaderAfterDelay(host) }
    try {
        val cache = GamesCache(host.requireContext())
        val result = cache.getCatalog("sud", "default", false)
        RoleCodec.storeItems(result.items)
        // The maps are cleared and then refilled, so any entries missing from CachedFamilyState
        // are removed.
        host.gameConfigs.clear()
        host.gameConfigs.putAll(CachedFamilyState.gameConfigs)
        host.populateGameLists()
    }
    catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine really stops, and any other error leaves the
        // lists as they are.
        if (exception is CancellationException) throw exception
    }
    finally {
        // Cancelling here keeps a fast load from showing the overlay at all, and the hide call
        // below removes it if it is already visible.
        graceJob.cancel()
        val sheetBinding = host.binding
        // The binding is null once the view is gone, and then there is no overlay to hide.
        if (sheetBinding != null) {
            LoadingOverlayHelper.hideLoading(sheetBinding.sectionCardGames as FrameLayout)
        }
    }
    return Unit
}
