/*
 * Shows an archive list screen. It inflates the layout, fits it to window insets, fills the title,
 * subtitle and empty text from string resources, and puts an InvitationAdapter on a vertical
 * RecyclerView. RefreshHelper.attach ties the refresh layout, loading view and empty state to
 * archive callbacks. The view model's uiState is observed before start() is called.
 */
package com.solvifen.app.feature.dordemex.ui

import agency.ArchiveActions
import agency.ArchiveCallbacks
import agency.ArchiveViewModel
import agency.InvitationAdapter
import agency.ItemCallbacks
import agency.StateObserver
import agency.WindowInsetsListener
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import bindings.ActivityLayoutBinding
import refresh.BaseListActivity
import refresh.RefreshConfig
import refresh.RefreshHelper
import refresh.RefreshState

class DordeMexBrokerArchiveActivity : BaseListActivity() {
    // The second argument selects which shared adapter variant is used.
    private val adapter = InvitationAdapter(ItemCallbacks.ARCHIVE_ITEM, 1)
    private val viewModel: ArchiveViewModel by viewModels()

    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityLayoutBinding
    /**
     * Holds the RefreshState returned by RefreshHelper.attach. It is assigned only in onCreate.
     */
    private lateinit var listController: RefreshState

    /**
     * This class leaves totalCount null and isLoading false. Only loadingView is assigned, in
     * onCreate.
     */
    var totalCount: Int? = null
    var loadingView: LinearLayout? = null
    var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The numeric arguments pick the variant of the shared callback classes.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WindowInsetsListener(this, 3))
        // Called after the listener is set, so the insets pass it requests goes through
        // WindowInsetsListener.
        ViewCompat.requestApplyInsets(binding.root)
        binding.backButton.setOnClickListener { finish() }
        binding.titleView.text = getString(2131951790)
        binding.subtitleView.text = getString(2131951788)
        binding.emptyTextView.text = getString(2131951789)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        loadingView = binding.loadingView
        // The refresh layout, loading view and empty-state view are handed over together with two
        // ArchiveActions, ArchiveCallbacks and fixed RefreshConfig sizes.
        listController = RefreshHelper.attach(
            binding.refreshLayout,
            binding.loadingView,
            binding.emptyState,
            ArchiveActions(this, 0),
            ArchiveCallbacks(this, 1),
            ArchiveActions(this, 1),
            RefreshConfig(48.0f, 0.0f, 34.0f, 38.0f, 38.0f, 34)
        )

        // The observer is registered before start(), so the states that start() produces have an
        // observer tied to this activity's lifecycle.
        viewModel.uiState.observe(this, StateObserver(ArchiveCallbacks(this, 0), 3))
        viewModel.start()
    }
}
