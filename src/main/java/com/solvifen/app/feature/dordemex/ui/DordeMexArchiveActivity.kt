/*
 * Shows a refreshable list of archive entries. onCreate inflates the layout, wires back navigation
 * and the list adapter, and hands the pull-refresh, loading and empty views to RefreshHelper,
 * which returns the refreshState kept here. The view model's archiveData is observed through a
 * callback that holds this activity, and the first load is launched in the view model's own scope.
 */
package com.solvifen.app.feature.dordemex.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.BaseActivity
import base.RefreshHelper
import base.RefreshState
import base.RefreshStyle
import clicks.BackClickListener
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import coroutines.CoroutineBuilders
import databinding.ActivityLayoutBinding
import dordemex.ArchiveAction
import dordemex.ArchiveAdapter
import dordemex.ArchiveLoadBlock
import dordemex.ArchiveObserver
import dordemex.DordeMexArchiveViewModel
import dordemex.RefreshCallback
import dordemex.ScreenInsetsListener
import viewcompat.InsetsRequester
import viewcompat.ViewInsets

class DordeMexArchiveActivity : BaseActivity() {

    lateinit var binding: ActivityLayoutBinding

    /**
     * Built during construction, before onCreate, with a callback that holds this activity.
     */
    private val adapter = ArchiveAdapter(RefreshCallback(this, 1))

    private val viewModel: DordeMexArchiveViewModel by viewModels()

    /**
     * Both lateinit fields are assigned in onCreate and must not be read before it runs.
     */
    lateinit var refreshState: RefreshState
    lateinit var loadingLayout: LinearLayout

    var pendingId: Int? = null

    var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root as ConstraintLayout)

        ViewInsets.setListener(binding.root as ConstraintLayout, ScreenInsetsListener(this, 1))
        InsetsRequester.request(binding.root as ConstraintLayout)

        (binding.fifth as ImageView).setOnClickListener(BackClickListener(this, 25))
        (binding.fourteenth as TextView).text = getString(R.string.my_agency_details_title)

        (binding.sixth as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.sixth as RecyclerView).adapter = adapter

        val pullRefresh = binding.ninth as PullRefreshLayout
        val emptyLayout = binding.eighth as LinearLayout
        loadingLayout = binding.seventh as LinearLayout
        // The three views, two actions, callback and style values all go to RefreshHelper, and the
        // handle it returns is kept in refreshState.
        refreshState = RefreshHelper.bind(
            pullRefresh,
            loadingLayout,
            emptyLayout,
            ArchiveAction(this, 0),
            RefreshCallback(this, 2),
            ArchiveAction(this, 1),
            RefreshStyle(48.0f, 0.0f, 34.0f, 38.0f, 38.0f, 34)
        )

        // Because this activity is the lifecycle owner, delivery stops once the activity is
        // destroyed.
        viewModel.archiveData.observe(this, ArchiveObserver(RefreshCallback(this, 0), 1))

        val value = viewModel
        // Launching in viewModelScope ties the first load to the view model instead of the
        // activity, so it is cancelled only when the view model is cleared.
        CoroutineBuilders.launch(value.viewModelScope, null, ArchiveLoadBlock(false, value, null), 3)
    }
}
