/*
 * Fills the view model's bubbleState with Loading, ItemsLoadedEvent or ErrorEvent, each tagged
 * with the caller's requestId. vehicleLocked is held for the whole run and released in finally.
 * The cache in AppHelpers is keyed by the value from UserSession2.getUserId, and that value being
 * null disables both reading and writing the cache.
 */
package app.shop

import android.app.Application
import app.helpers.AppHelpers
import app.session2.UserSession2
import app.vip.center.AppUtils
import com.solvifen.app.R
import retrofit2.HttpException
import java.io.IOException

/**
 * Loads the store inventory into the view model's state, reusing the per-user cached
 * result while it is less than five minutes old and no refresh was requested.
 */
internal class LoadInventoryCoroutine(private val viewModel: ShopViewModel, private val refresh: Boolean, private val requestId: Long) {

    suspend operator fun invoke() {
        viewModel.vehicleLocked = true
        val bubbleState  = viewModel.bubbleState
        try {
            val prefs    = viewModel.getApplication<Application>()
            val cachedBalance  = UserSession2.getUserId(prefs)

            // ── Cache check (when not a forced refresh) ────────────────────────
            if (!refresh && !viewModel.bubbleRetry && cachedBalance != null) {
                AppHelpers.cachedEntry?.let { entry ->
                    when {
                        // A cached entry for a different user is discarded rather than shown.
                        entry.userId != cachedBalance -> {
                            AppHelpers.cachedEntry = null; null
                        }
                        // For example, an entry cached 300001 ms ago is cleared and reloaded,
                        // while one cached 299999 ms ago is reused.
                        System.currentTimeMillis() - entry.cachedAtMs > 300000L -> {
                            AppHelpers.cachedEntry = null; null
                        }
                        else -> entry.event
                    }
                }?.let {
                    // A cache hit returns early, so no network call happens and bubbleRetry is
                    // left unchanged.
                    bubbleState.value = ItemsLoadedEvent.withRefreshTick(it, requestId)
                    viewModel.frameLoading = true
                    return
                }
            }

            // ── Network load ────────────────────────────────────────────────────
            val hadVisibleItems = bubbleState.value is ItemsLoadedEvent
            // A refresh with items already on screen keeps them visible instead of switching to
            // Loading. A non-refresh load, or a refresh from an error or empty state, shows
            // Loading.
            if (!refresh || !hadVisibleItems) {
                bubbleState.value = Loading(requestId)
            }
            val (items, activeId) = viewModel.repository.fetchBubbles(peerId = 30)

            val event = ItemsLoadedEvent(items, activeId, requestId)
            bubbleState.value = event
            if (cachedBalance != null) {
                // Only successful network results are cached, and only when a user id is known.
                AppHelpers.updateCacheC(cachedBalance, event)
            }
            viewModel.frameLoading = true
            // Clearing the retry flag after success lets later loads use the cache again.
            viewModel.bubbleRetry = false

        } catch (e: HttpException) {
            viewModel.frameLoading = true
            val msg = AppUtils.getHttpErrorMessage(viewModel.getApplication<Application>(), e.code())
            // Only server errors are retryable; for example, 503 gives true and 404 gives false.
            bubbleState.value = ErrorEvent(requestId, msg, retryable = e.code() >= 500)

        } catch (e: IOException) {
            // Network failure → always retryable
            viewModel.frameLoading = true
            val msg = viewModel.getApplication<Application>().getString(R.string.wallet_error_network)
            bubbleState.value = ErrorEvent(requestId, msg, retryable = true)

        } catch (e: Exception) {
            // frameLoading is set to true on every path, including the cache hit and success.
            viewModel.frameLoading = true
            val msg = viewModel.getApplication<Application>().getString(R.string.store_load_failed)
            bubbleState.value = ErrorEvent(requestId, msg, retryable = true)

        } finally {
            viewModel.vehicleLocked = false
        }
    }
}
