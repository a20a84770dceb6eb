/*
 * Owns the state of the profile games row: whether access is granted, the item list, and the
 * timestamps that throttle access checks and catalog loads. refreshAccess chooses between cached
 * visibility and an AccessCheckJob. setVisible and loadItems lead to a GameCatalogLoader.
 * updateAdapter and clearItems push the list into the adapter and show or hide the card. Jobs run
 * on the lifecycle scope, and a new job cancels the previous one of the same kind.
 */
package app.entertainment.room

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import app.games.cache.GamesCache
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RelationsController(
    val context: Context,
    val lifecycleScope: LifecycleCoroutineScope,
    val host: androidx.fragment.app.FragmentManager
) {

    var view: Views? = null
    var adapter: ProfileGamesAdapter? = null

    /**
     * null means access is not decided yet, which forces a check in refreshAccess.
     */
    var visible: Boolean? = null
    var lastAccessCheckTime: Long = 0L
    var lastLoadTime: Long = 0L
    var lastRefreshRequestTime: Long = 0L
    var accessJob: Job? = null
    var loadJob: Job? = null

    val apiLazy = lazy { GamesCache(context) }
    var items: List<GameCatalogItemDto> = emptyList()

    /** Takes the card that shows the games row and the list inside it (the profile page's views). */
    fun bindViews(card: View, recycler: androidx.recyclerview.widget.RecyclerView) {
        view = Views(card, recycler)
        // The row scrolls sideways; its adapter is made once and lives with this controller.
        if (recycler.layoutManager == null) {
            recycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(recycler.context, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, false)
        }
        recycler.adapter = adapter ?: ProfileGamesAdapter(ViewActionHandler(this, 2)).also { adapter = it }
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        view ?.card?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            clearItems()
        } else {
            runCatching { WebViewPreloader.warmUpIfEligible(context) }
        }
    }

    fun clearItems() {
        items = emptyList()
        runCatching {
            val adapter = adapter ?: return@runCatching
            // Diffing against an empty list dispatches a removal for every current row.
            val diff = androidx.recyclerview.widget.DiffUtil.calculateDiff(GameDiffCallback(adapter.items, emptyList()))
            adapter.items = emptyList()
            diff.dispatchUpdatesTo(adapter)
        }
        view ?.card?.visibility = android.view.View.GONE
        lifecycleScope.launch {
            PrefetchCoroutine(this@RelationsController).prefetch()
        }
    }

    fun loadItems() {
        if (visible == false) {
            clearItems()
            return
        }
        val view = view ?: return
        val now = System.currentTimeMillis()
        // Items loaded under two minutes ago are reused; e.g. lastLoadTime 0 and now 90_000 only
        // refresh the adapter.
        if (items.isNotEmpty() && now - lastLoadTime < 2 * 60_000L) {
            updateAdapter()
            return

        }
        loadJob ?.cancel()
        loadJob = lifecycleScope.launch {
            GameCatalogLoader(this@RelationsController, now, view).load()
        }
    }


    fun refreshAccess(forceRefresh: Boolean) {
        val now = System.currentTimeMillis()
        // Calls within three seconds of the last request reuse the known visibility and leave
        // lastRefreshRequestTime unchanged.
        if (!forceRefresh && now - lastRefreshRequestTime < 3_000L) {
            val cached = visible
            if (cached != null) {
                setVisible(cached)
                if (cached) loadItems()
            }
            return

        }
        lastRefreshRequestTime = now

        val cached = visible
        // A new check runs when forced, when access is undecided, or when the last successful
        // check is two minutes old; otherwise the cached visibility is applied.
        if (forceRefresh || cached == null || now - lastAccessCheckTime >= 2 * 60_000L) {
            accessJob ?.cancel()
            accessJob = lifecycleScope.launch {
                AccessCheckJob(this@RelationsController, forceRefresh).check()
            }
        } else {
            setVisible(cached)
            if (cached) {
                loadItems()
            }
        }
    }

    fun updateAdapter() {
        val view = view ?: return
        // Revoked access or an empty list hides the card instead of showing an empty row.
        if (visible == false) {
            view.card.visibility = android.view.View.GONE
            return
        }
        if (items.isEmpty()) {
            view.card.visibility = android.view.View.GONE
            return
        }
        adapter ?.let { adapter ->
            val diff = androidx.recyclerview.widget.DiffUtil.calculateDiff(GameDiffCallback(adapter.items, items))
            adapter.items = items
            diff.dispatchUpdatesTo(adapter)
        }
        view.card.visibility = android.view.View.VISIBLE
    }

}
