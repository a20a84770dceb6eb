package app.games.slider

import android.view.Choreographer
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ProfileGamesAdapter
import app.games.cache.GamesCache
import app.settings.ui.DispatchLambda
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import kotlinx.coroutines.launch

/**
 * The voice room's quick-games slider (the room deps' `quickGamesController`, built over [Deps]): the state
 * its jobs share. [AccessCheckJob] records whether games are open to the user, [GamesCatalogLoader] keeps the
 * merged catalog, [AutoScrollJob] pages [sliderViews] while the user does not touch them, one
 * [SmoothScrollFrameCallback] at a time, and [frameCallback] redraws the slider once a scroll ends. The room
 * hands it the slider's views ([bind]).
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

    /**
     * Takes the room's slider views: the pager shows the catalog a game a page, a tap opening the room's games centre
     * (DispatchLambda 15). In the room's scope the access check runs, then, with games open, the catalog load and
     * the automatic paging.
     */
    fun bind(views: Views) {
        sliderViews = views
        val pages = ProfileGamesAdapter(DispatchLambda(this, 15), R.layout.item_games_slider_page)
        adapter = pages
        views.pager.adapter = pages
        deps.scope.launch {
            AccessCheckJob(this@GamesSliderState).run()
            if (accessEnabled != true) return@launch
            GamesCatalogLoader(this@GamesSliderState, System.currentTimeMillis(), views).run()
            AutoScrollJob(this@GamesSliderState, views).run()
        }
    }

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
     * Shows the slider while games are open and the catalog has items (the pager's pages, a dot a game), and marks
     * the dot of the page shown. A redraw with no scroll running (after the catalog loads, or [frameCallback] once a
     * scroll ends) restarts the pause before the next automatic scroll.
     */
    fun refresh() {
        val views = sliderViews ?: return
        if (accessEnabled == false || cachedItems.isEmpty()) {
            hideSlider()
            return
        }
        views.sliderContainer.visibility = View.VISIBLE
        val pages = adapter as? ProfileGamesAdapter
        if (pages != null && pages.items != cachedItems) pages.submitList(cachedItems)
        while (views.dots.childCount < cachedItems.size) {
            val size = views.dots.resources.getDimensionPixelSize(R.dimen.games_slider_dot)
            views.dots.addView(View(views.dots.context).apply { setBackgroundResource(R.drawable.games_slider_dot) },
                LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2 })
        }
        while (views.dots.childCount > cachedItems.size) views.dots.removeViewAt(views.dots.childCount - 1)
        val count = views.dots.childCount
        for (i in 0 until count) {
            views.dots.getChildAt(i).isSelected = i == views.pager.currentItem % count
        }
        if (scrollCallback == null) lastAutoScroll = System.currentTimeMillis()
    }
}
