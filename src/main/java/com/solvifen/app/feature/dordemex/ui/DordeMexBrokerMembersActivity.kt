/*
 * Shows a broker members list screen and reuses the archive screen's setup: insets listener, back
 * button, string-resource title and subtitle, and a vertical RecyclerView. Here the RecyclerView
 * uses a MemberAdapter, and refresh and state callbacks come from MemberActions and
 * MemberCallbacks. Unlike the archive screen, it overrides isRefreshEnabled to false and sets no
 * empty-state text. The uiState observer is registered before the view model is started.
 */
package com.solvifen.app.feature.dordemex.ui

import agency.MemberActions
import agency.MemberAdapter
import agency.MemberCallbacks
import agency.MemberViewModel
import agency.StateObserver
import agency.WindowInsetsListener
import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import layouts.MyAgencyBrokerMembersBinding
import refresh.BaseListActivity
import refresh.RefreshConfig
import refresh.RefreshHelper
import refresh.RefreshState

class DordeMexBrokerMembersActivity : BaseListActivity() {
    /**
     * MemberCallbacks receives this activity during field initialization, before onCreate has
     * assigned binding.
     */
    private val adapter = MemberAdapter(MemberCallbacks(this, 1))
    private val viewModel: MemberViewModel by viewModels()

    private lateinit var binding: MyAgencyBrokerMembersBinding
    private lateinit var listController: RefreshState

    var totalCount: Int? = null
    var loadingView: LinearLayout? = null
    var isLoading = false

    /**
     * Overrides the base activity's flag for this screen. The archive screen does not override it.
     */
    override val isRefreshEnabled: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MyAgencyBrokerMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The numeric arguments pick the variant of the shared callback classes.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WindowInsetsListener(this, 4))
        // Follows the listener registration, so the requested insets dispatch reaches
        // WindowInsetsListener.
        ViewCompat.requestApplyInsets(binding.root)
        binding.backButton.setOnClickListener { finish() }
        binding.titleView.text = getString(2131951797)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.subtitleView.text = getString(2131951796)

        loadingView = binding.loadingView
        // The returned RefreshState is kept in listController. The same RefreshConfig values are
        // used here as on the archive screen.
        listController = RefreshHelper.attach(
            binding.refreshLayout,
            binding.loadingView,
            binding.emptyState,
            MemberActions(this, 0),
            MemberCallbacks(this, 2),
            MemberActions(this, 1),
            RefreshConfig(48.0f, 0.0f, 34.0f, 38.0f, 38.0f, 34)
        )

        // The observer is attached before start() is called, and it is bound to this activity's
        // lifecycle.
        viewModel.uiState.observe(this, StateObserver(MemberCallbacks(this, 0), 4))
        viewModel.start()
    }
}
