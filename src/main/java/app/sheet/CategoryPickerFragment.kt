/*
 * Shows a bottom sheet where the user picks an emoji from a horizontal strip of categories and a
 * five-column grid of the selected category's items. onViewCreated sets up both lists and the drag
 * handling, shows a fresh cached catalog at once, and then requests the catalog again in
 * lifecycleScope. Each result goes through applyState, which stores the data and chooses a
 * category, and then updateSelection, which diffs both adapters against it. currentState,
 * itemsByCategory and selectedCategoryId are shared by these methods. updateSelection does nothing
 * until applyState has set currentState.
 */
package app.sheet

import com.solvifen.app.R
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.valnoto.RoomActionLambda
import app.voice.room.BackKeyListener
import app.voice.room.BottomSheetShowListener2
import app.voice.room.ItemDiffCallback
import app.zenrafen.ZenraFenCatalogCache
import app.voice.emoji.ZenraFenCatalog
import app.voice.emoji.ZenraFenItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import ui.SystemBarUtil

class CategoryPickerFragment : AppBottomSheetFragment() {

    lateinit var rvCategories: RecyclerView
    lateinit var rvGrid: RecyclerView
    lateinit var loadingView: View
    lateinit var emptyView: View

    var onEmojiPicked: RoomActionLambda? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var sheetView: View? = null
    var sheetAnimator: ValueAnimator? = null

    /**
     * Catalog after items with a blank preview URL are removed; null until the first applyState.
     */
    var currentState: ZenraFenCatalog? = null
    var itemsByCategory: Map<Int, List<ZenraFenItem>> = emptyMap()
    var selectedCategoryId: Int? = null
    /**
     * Category id of the first grid item after the last update; updateSelection compares against
     * it to decide whether to scroll the grid back to the top.
     */
    var lastTopItemId: Int? = null

    val categoryAdapter = ZenraFenCategoryAdapter { category ->
        if (selectedCategoryId == category.id) return@ZenraFenCategoryAdapter
        selectedCategoryId = category.id
        updateSelection()
    }
    /** A picked emoji goes to the room (onEmojiPicked sends it) and closes the sheet. */
    val itemAdapter = ZenraFenItemAdapter { item -> CategoryClickHandler(this, 1)(item) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.whatsapp_chat_cleaner_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvCategories = view.findViewById(R.id.mirrorServiceController)
        rvGrid = view.findViewById(R.id.rvxCart)
        loadingView = view.findViewById(R.id.enterprisePlaceOrder)
        emptyView = view.findViewById(R.id.retoptsPoentidUml)

        rvCategories.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvCategories.adapter = categoryAdapter
        rvCategories.itemAnimator = null
        rvCategories.setItemViewCacheSize(12)
        rvCategories.isNestedScrollingEnabled = true

        // Drag tracking shared by the touch area and the category list.
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        // Both distances scale with screen density: at density 2.0 they come to 320px and 840px.
        val dismissDistancePx = resources.displayMetrics.density * 160f
        val maxTranslationPx = resources.displayMetrics.density * 420f
        val dragTracker = SwipeDragTracker(this, dismissDistancePx, maxTranslationPx)
        view.findViewById<View>(R.id.reservationFoodGuide).setOnTouchListener(
                ChatScreenRefs(
                        dragTracker = dragTracker,
                        touchSlop = touchSlop
                )
        )
        rvCategories.addOnItemTouchListener(SheetSwipeCallback(dragTracker, touchSlop, this))

        rvGrid.layoutManager = GridLayoutManager(requireContext(), 5)
        rvGrid.adapter = itemAdapter
        rvGrid.itemAnimator = null
        rvGrid.setItemViewCacheSize(24)
        // Raises the pool for view type 0 to 24, matching the grid's view cache size.
        rvGrid.recycledViewPool.setMaxRecycledViews(0, 24)
        rvGrid.isNestedScrollingEnabled = true

        // A fresh cached catalog is applied synchronously, so the loading view appears only when
        // there is nothing to show yet.
        ZenraFenCatalogCache.getCachedCatalogIfFresh()?.let { applyState(it) }
        if (currentState == null) {
            loadingView.visibility = View.VISIBLE
        }

        lifecycleScope.launch {
            // A failed load is swallowed, so whatever is on screen stays, either the cached
            // catalog or the loading view.
            runCatching { ZenraFenCatalogCache.loadCatalog(true) }.onSuccess { applyState(it) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            SystemBarUtil.applyColor(0, it)
        }
        dialog.setOnShowListener(BottomSheetShowListener2(this, 13))
        dialog.setOnKeyListener(BackKeyListener(this, 8))
        return dialog
    }

    /** Closes the sheet: a drag past the threshold, a fast fling, or a picked item. */
    fun dismissSheet() {
        // The animator is cancelled first so it stops moving the sheet; the isAdded check makes a
        // call after detach do nothing.
        sheetAnimator?.cancel()
        if (isAdded) dismissAllowingStateLoss()
    }

    fun applyState(state: ZenraFenCatalog) {
        // An item with a blank preview URL is dropped, so the empty view can appear even when
        // categories exist.
        val items = state.emojis.filter { it.resolvePreviewUrl().isNotBlank() }
        currentState = ZenraFenCatalog(categories = state.categories, emojis = items)
        itemsByCategory = items.groupBy { it.categoryId }
        loadingView.visibility = View.GONE
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // The previous selection is kept only if that category still exists; otherwise the first
        // category is chosen, or null when there are none.
        if (selectedCategoryId != null && state.categories.any { it.id == selectedCategoryId }) {
            updateSelection()
            return
        }
        selectedCategoryId = state.categories.firstOrNull()?.id
        updateSelection()
    }

    fun updateSelection() {
        val state = currentState ?: return
        val id = selectedCategoryId ?: state.categories.firstOrNull()?.id
        selectedCategoryId = id

        // Maps each category id to the preview URL of its first item; a category with no items
        // gets no entry.
        val previews = state.categories.mapNotNull { c ->
            itemsByCategory[c.id]?.firstOrNull()?.resolvePreviewUrl()?.let { c.id to it }
        }.toMap()

        // Structural categories diff + selection-only chip rebind.
        val oldId = categoryAdapter.selectedId
        // The copy is needed because currentList is cleared below, and the diff must be calculated
        // against the old contents.
        val prevCategories = categoryAdapter.currentList.toList()
        val categoriesChanged = prevCategories != state.categories ||
                categoryAdapter.previews != previews
        // Previews are assigned before updates are dispatched, so rebound chips read the new URLs.
        categoryAdapter.previews = previews
        if (categoriesChanged) {
            val diff = DiffUtil.calculateDiff(ItemDiffCallback(prevCategories, state.categories, 14))
            categoryAdapter.currentList.clear()
            categoryAdapter.currentList.addAll(state.categories)
            diff.dispatchUpdatesTo(categoryAdapter)
        }
        categoryAdapter.selectedId = id
        if (oldId != id) {
            // Only the old and new chips are rebound: a move from index 2 to index 5 notifies
            // exactly those two positions.
            val oldIdx = if (oldId == null) -1 else categoryAdapter.currentList.indexOfFirst { it.id == oldId }
            val newIdx = if (id == null) -1 else categoryAdapter.currentList.indexOfFirst { it.id == id }
            if (oldIdx >= 0) categoryAdapter.notifyItemChanged(oldIdx)
            if (newIdx >= 0 && newIdx != oldIdx) categoryAdapter.notifyItemChanged(newIdx)
        }

        // Grid diff only when the item list's content changes; reset scroll only when
        // the first item's category changes.
        val items = if (id == null) state.emojis else itemsByCategory[id].orEmpty()
        // With no selection every emoji is shown. An empty list gives null here, so moving from an
        // empty category to another empty one counts as the same category.
        val newTopId = items.firstOrNull()?.categoryId
        val sameCategory = newTopId == lastTopItemId
        lastTopItemId = newTopId
        val prevItems = itemAdapter.currentList
        if (prevItems != items) {
            // The old items are copied before prevItems is cleared in place, for the same reason
            // as the category list.
            val oldItems = prevItems.toList()
            val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, items, 15))
            prevItems.clear()
            prevItems.addAll(items)
            diff.dispatchUpdatesTo(itemAdapter)
        }
        // For example, switching from category 3 to category 7 scrolls to the top, while a reload
        // that keeps category 3 keeps the scroll position.
        if (!sameCategory) rvGrid.scrollToPosition(0)
    }
}
