package app.games.slider

import android.view.Choreographer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.games.cache.GamesCache
import com.solvifen.app.feature.games.model.GameCatalogItemDto

/**
 * The voice room's quick-games slider (the room deps' `quickGamesController`, built over [Deps]): the state
 * its jobs share. [AccessCheckJob] records whether games are open to the user, [GamesCatalogLoader] keeps the
 * merged catalog, [AutoScrollJob] pages [sliderViews] while the user does not touch them, one
 * [SmoothScrollFrameCallback] at a time, and [frameCallback] redraws the slider once a scroll ends. The room
 * that holds the slider's views sets [sliderViews] and the pager's [adapter].
 */
class GamesSliderState(val deps: Deps) {
    val gamesCacheLazy: Lazy<GamesCache> = lazy { GamesCache(deps.context) }

    /** The last access answer; null until the first check. */
    var accessEnabled: Boolean? = null
    var lastAccessCheck = 0L

    var cachedItems: List<GameCatalogItemDto> = emptyList()
    var lastLoadedAt = 0L

    var sliderViews: Views? = null
    var adapter: RecyclerView.Adapter<*>? = null
    var userInteracting = false
    var lastAutoScroll = 0L
    @JvmField var scrollCallback: SmoothScrollFrameCallback? = null

    @JvmField val frameCallback = Choreographer.FrameCallback { refresh() }

    fun updateAccess(enabled: Boolean) {
        accessEnabled = enabled
        if (!enabled) hideSlider()
    }

    /** Access granted: the slider shows again with the catalog it holds. */
    fun onAccessEnabled() = refresh()

    fun hideSlider() {
        scrollCallback?.cancel()
        val views = sliderViews ?: return
        views.sliderContainer.visibility = View.GONE
        views.dots.removeAllViews()
    }

    /**
     * Shows the slider while games are open and the catalog has items, and marks the dot of the page
     * shown. A redraw with no scroll running (after the catalog loads, or [frameCallback] once a scroll
     * ends) restarts the pause before the next automatic scroll.
     */
    fun refresh() {
        val views = sliderViews ?: return
        if (accessEnabled == false || cachedItems.isEmpty()) {
            hideSlider()
            return
        }
        views.sliderContainer.visibility = View.VISIBLE
        val count = views.dots.childCount
        for (i in 0 until count) {
            views.dots.getChildAt(i).isSelected = i == views.pager.currentItem % count
        }
        if (scrollCallback == null) lastAutoScroll = System.currentTimeMillis()
    }
}
