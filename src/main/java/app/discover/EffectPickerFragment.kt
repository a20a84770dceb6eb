/*
 * Hosts the sound-effect picker as an edge-to-edge bottom sheet, with a row of category chips
 * above a four-column grid fed by EffectAdapter. onViewCreated must run before selectEffect,
 * because it assigns the lateinit views and attaches the adapter. It also starts two coroutines in
 * the view's lifecycle scope, which end when the view is destroyed. selectEffect filters the
 * stored items by category, sorts them, hands the result to the adapter's differ and marks the
 * matching chip.
 */
package app.discover

import app.voice.room.BottomSheetShowListener2
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.callbacks2.LambdaDispatcher
import app.soundfx.SoundCategory
import app.soundfx.SoundEffectItem
import app.soundfx.SoundEffects
import click.ClickForwarder
import app.voice.display.SortKeyComparator
import ui.SystemBarUtil
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

class EffectPickerFragment : AppBottomSheetFragment() {

    /**
     * This is changed only through selectEffect, and null means all categories.
     */
    var selectedEffect: SoundCategory? = null
        private set

    var factory: LambdaDispatcher? = null

    // ── Views ─────────────────────────────────────────────
    var loadingView: View? = null
    var titleText: TextView? = null
    var emptyView: View? = null
    lateinit var chipsRow: LinearLayout
    lateinit var recycler: RecyclerView
    lateinit var nowPlayingPill: TextView

    val adapter = EffectAdapter(LambdaDispatcher(this, 20))

    /**
     * The full, unfiltered effect list that selectEffect filters from.
     */
    var items: List<SoundEffectItem> = emptyList()
    var lastUpdateTime = 0L

    // ── Layout & Views ────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131558562, container, false)
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog
        val window = sheetDialog?.window
        if (window != null) {
            // Edge-to-edge sheet with a transparent navigation bar and dark navigation icons
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.navigationBarColor = Color.TRANSPARENT
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recycler = view.findViewById(2131364258)
        loadingView = view.findViewById(2131362456)
        chipsRow = view.findViewById(2131363511)
        emptyView = view.findViewById(2131363870)
        titleText = view.findViewById(2131365114)
        nowPlayingPill = view.findViewById(2131365291)
        view.setOnClickListener(ClickForwarder(this, 6))
        recycler.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler.adapter = adapter
        // With no item animator, list submissions and row refreshes appear without animation.
        recycler.itemAnimator = null
        val drawable = requireContext().getDrawable(2131232515)
        val size = dpToPx(14)
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set here
        // to a 14 dp square.
        drawable?.setBounds(0, 0, size, size)
        nowPlayingPill.setCompoundDrawablesRelative(drawable, null, null, null)
        viewLifecycleOwner.lifecycleScope.launch(block = EffectListCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = PlaybackStateCollector(this, null))
    }

    fun dpToPx(value: Int): Int {
        // The result truncates toward zero: 14 dp at density 2.75 gives 38.5 and returns 38, and 1
        // dp at a density below 1 returns 0.
        return (value * resources.displayMetrics.density).toInt()
    }

    fun selectEffect(effect: SoundCategory?) {
        selectedEffect = effect
        // The first chip stands for "all categories"
        val allChips = listOf(null) + SoundEffects.categoriesIn(items)
        for (i in 0 until chipsRow.childCount) {
            val child = chipsRow.getChildAt(i)
            // Chip i is selected when the i-th entry of that list equals the given category, so
            // the chips must be in the same order that categoriesIn returns.
            child.isSelected = allChips.getOrNull(i) == effect
            child.elevation = if (child.isSelected) dpToPx(1).toFloat() else 0f
        }
        // Each item's category comes from looking up its name, not from a field on the item.
        val filtered = if (effect == null) items else items.filter { SoundEffects.lookFor(it.name).category == effect }
        adapter.differ.submitList(filtered.sortedWith(SortKeyComparator(2)).toList(), null)
        // Each filter change returns the grid to its first row.
        recycler.scrollToPosition(0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme).apply {
        window?.let { SystemBarUtil.applyColor(0, it) }
        setOnShowListener(BottomSheetShowListener2(this@EffectPickerFragment, 12))
    }
}
