/*
 * Shows a bottom sheet list of options to pick from, with optional group headers and a search box.
 * Callers use the internal show overload, which stores the title, options, selection, search flag
 * and callback in fields before the fragment is added. onViewCreated then builds the adapter from
 * those fields, fills it through filterRows, scrolls near the selected option and wires the search
 * box. Picking a row invokes the callback and dismisses the sheet. onDestroyView clears the
 * binding, adapter and callback.
 */
package app.withdraw

import com.solvifen.app.R
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.vip.center.VipDialogShowListener2
import app.voice.room.EmojiAdapter
import files.WithdrawSelectionBinding

class WithdrawSelectionSheet : AppBottomSheetFragment() {

    internal var onOptionSelected: ((Option) -> Unit)? = null
    private var title: String = ""
    private var options: List<Option> = emptyList()
    private var selectedId: String? = null
    private var showSearch: Boolean = false
    private var adapter: EmojiAdapter? = null
    internal var binding: WithdrawSelectionBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.withdraw_selection, container, false)
        binding = WithdrawSelectionBinding.bind(v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With binding and adapter null, later filterRows calls leave the UI untouched, because it
        // reaches both through safe calls.
        binding = null
        adapter = null
        onOptionSelected = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is set in onCreateView, which runs before this, so the non-null assertion holds
        // while the view exists.
        val b = binding!!
        b.title.text = title
        b.closeButton.setOnClickListener { dismissAllowingStateLoss() }
        b.recycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = EmojiAdapter(selectedId, onClick = { item ->
            onOptionSelected?.invoke(item.option)
            dismissAllowingStateLoss()
        })
        b.recycler.adapter = adapter
        // An empty query fills the adapter with every option and its headers before the selected
        // index is looked up.
        filterRows("")
        // Scroll so the currently selected item sits 80dp below the top.
        val selectedIdx = adapter!!.rows.indexOfFirst {
            it is OptionItem && selectedId != null && it.option.id == selectedId
        }
        // indexOfFirst counts header rows too. A result of 0 (already first) or -1 (not found)
        // leaves the list at the top. At density 2.0 the offset is 160 px.
        if (selectedIdx > 0) {
            val slotPx = (80 * resources.displayMetrics.density).toInt()
            (b.recycler.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(selectedIdx, slotPx)
        }
        b.searchCard.visibility = if (showSearch) View.VISIBLE else View.GONE
        if (showSearch) {
            // The listener is attached only when search is enabled. Each edit re-filters on the
            // full text, and a null Editable counts as an empty query.
            b.search.addTextChangedListener(
                object : android.text.TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(editable: android.text.Editable?) {
                        filterRows(editable?.toString().orEmpty())
                    }
                }
            )
        }
    }

    internal fun show(
        fm: FragmentManager,
        title: String,
        options: ArrayList<Option>,
        selectedId: String?,
        showSearch: Boolean,
        onOptionSelected: ((Option) -> Unit)
    ) {
        this.title = title
        this.options = options
        this.selectedId = selectedId
        this.showSearch = showSearch
        this.onOptionSelected = onOptionSelected
        // The fields are set before the fragment is added because onViewCreated reads them.
        show(fm, "WithdrawSelectionBottomSheet")
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(VipDialogShowListener2(this@WithdrawSelectionSheet, this))
        }
    }

    internal fun filterRows(query: String) {
        // The query and each option's joined title and iso pass through the same
        // arDiacriticInsensitive step. A case-sensitive substring match is then applied.
        val normalizedQuery = query.arDiacriticInsensitive()
        val filtered = if (normalizedQuery.isEmpty()) options
        else options.filter { option ->
            val haystack = listOfNotNull(option.title, option.iso).joinToString(" ").arDiacriticInsensitive()
            haystack.contains(normalizedQuery, ignoreCase = false)
        }
        // Headers appear only for an empty query; search results form a flat list of options.
        val rows = if (normalizedQuery.isEmpty()) {
            buildList {
                // A header row is added whenever the group differs from the previous option's group.
                var currentGroup: String? = null
                filtered.forEach { option ->
                    val group = option.subtitle?.trim()?.takeIf { it.isNotEmpty() }
                    if (group != null && group != currentGroup) {
                        add(HeaderItem(group))
                    }
                    add(OptionItem(option))
                    currentGroup = group
                }
            }
        } else {
            filtered.map { OptionItem(it) }
        }
        adapter?.let {
            // The row list is replaced wholesale, so the whole adapter is refreshed.
            it.rows = rows
            it.notifyDataSetChanged()
        }
        // The empty label shows only when filtering leaves no rows.
        binding?.empty?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        val DIACRITICS = Regex("[\\u064B-\\u065F\\u0670\\u0640]")
        /**
         * COMBINING_MARKS matches runs of Unicode nonspacing marks (category Mn).
         */
        val COMBINING_MARKS = Regex("\\p{Mn}+")
    }

}
