/*
 * Sets up the ranking screen. One FamilyRankInsetsListener is both the root's window-insets
 * listener and the tab mediator's strategy for configuring each tab. The back, search and clear
 * buttons and the editor action go to dispatcher objects by kind. closeSearch undoes search mode
 * in one step and hides the keyboard through hideKeyboard.
 */
package com.solvifen.app.feature.family.ui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.broker.agency.EditorActionHandler
import app.caldelia.TabPagerAdapter
import app.core.refresh.BaseActivity
import app.family.ui.FamilyRankClickListener
import app.family.ui.FamilyRankInsetsListener
import app.globalrank.async.TabSelectionHandler
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R

/**
 * The family ranking (opened from the family detail page's rank entry): three pages of
 * FamilyRankFragment (TabPagerAdapter type 3), and a search field in the title bar whose query
 * opens the family search results sheet.
 */
class FamilyRankActivity : BaseActivity() {
    lateinit var binding: FamilyRankBinding
    var isSearchMode = false

    /** The root's own top padding, kept from the first insets pass. */
    var pendingRank: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FamilyRankBinding.bind(layoutInflater.inflate(R.layout.activity_family_rank, null))
        setContentView(binding.root)
        val insetsAndTabs = FamilyRankInsetsListener(this)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, insetsAndTabs)
        // Asks for a fresh insets dispatch so the listener just installed runs without waiting for
        // another change.
        ViewCompat.requestApplyInsets(binding.root)
        binding.backButton.setOnClickListener(FamilyRankClickListener(this, 0))
        binding.searchBtn.setOnClickListener(FamilyRankClickListener(this, 1))
        binding.searchClearBtn.setOnClickListener(FamilyRankClickListener(this, 2))
        binding.searchInput.setOnEditorActionListener(EditorActionHandler(this, 9))
        binding.viewPager.adapter = TabPagerAdapter(this, 3)
        binding.tabLayout.addOnTabSelectedListener(TabSelectionHandler(this, 5))
        // Must follow the adapter assignment above, because TabLayoutMediator.attach throws if the
        // pager has no adapter; it then builds one tab per page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, insetsAndTabs).attach()
    }

    /** Leaves search mode: clears and hides the search field and restores the title. */
    fun closeSearch() {
        isSearchMode = false
        binding.searchInput.setText("")
        binding.searchInput.clearFocus()
        // Focus was just cleared, so hideKeyboard may find no focused view and fall back to the
        // search input's window token.
        hideKeyboard()
        binding.searchInput.isVisible = false
        binding.searchClearBtn.isVisible = false
        binding.titleText.isVisible = true
        binding.searchBtn.isVisible = true
    }

    fun hideKeyboard() {
        // Any view's token will do, since it only names this window; the fallback covers the case
        // with nothing focused.
        val view = currentFocus ?: binding.searchInput
        // The as? cast and ?. make this a no-op if no InputMethodManager is returned.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    class FamilyRankBinding(
        val root: View,
        val backButton: View,
        val titleText: TextView,
        val searchBtn: View,
        val searchInput: EditText,
        val searchClearBtn: View,
        val tabLayout: TabLayout,
        val viewPager: ViewPager2,
    ) {
        companion object {
            /**
             * Looks each view up by id under root; a missing id or a view of another type fails
             * here, at bind time, instead of at first use.
             */
            fun bind(root: View) = FamilyRankBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.searchBtn),
                root.findViewById(R.id.searchInput),
                root.findViewById(R.id.searchClearBtn),
                root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.viewPager),
            )
        }
    }
}
