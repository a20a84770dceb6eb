/*
 * Builds the Special ID management page from a binding looked up once by id, two RecyclerViews
 * with their adapters, and a pull-refresh controller. The refresh callbacks are
 * ManageActivityAction objects of kinds 0 and 1. Kinds 2 and 3 create the API holder and the
 * profile repository lazily, on first use. reloadData runs once from onCreate and hands each load,
 * tagged with a fresh request number, to the loadLicenses function.
 */
package com.solvifen.app.feature.profile.specialid

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceDiffCallback
import app.badge.ProfileRepository
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.entertainment.room.ViewActionHandler
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SpecialIdLicenseListResponseDto
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import specialid.AssignmentAdapter
import specialid.LicenseAdapter
import specialid.ManageActivityAction
import specialid.SpecialIdApiHolder
import specialid.loadLicenses

/**
 * The user's Special IDs (opened from the privacy settings): the active ID with its remaining
 * time, the licenses that can still be claimed (a tap opens SpecialIdActivity with the license
 * preselected, ViewActionHandler kind 15) and the earlier assignments. Pulling down reloads.
 */
class SpecialIdManageActivity : BaseActivity() {
    /**
     * Set in onCreate; reading it before then throws, as it is lateinit.
     */
    lateinit var binding: SpecialIdManageBinding
    @Suppress("UNCHECKED_CAST")
    val apiHolder: Lazy<SpecialIdApiHolder> = lazy(ManageActivityAction(this, 2) as () -> SpecialIdApiHolder)
    @Suppress("UNCHECKED_CAST")
    val profileRepository: Lazy<ProfileRepository> = lazy(ManageActivityAction(this, 3) as () -> ProfileRepository)
    /**
     * Year, month and day as digits, in the device locale.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Taps on a license go to ViewActionHandler kind 15.
     */
    val grantsAdapter = LicenseAdapter(ViewActionHandler(this, 15))
    /**
     * AudienceDiffCallback kind 6 decides how this adapter compares its items.
     */
    val historyAdapter = AssignmentAdapter(AudienceDiffCallback(6))
    /**
     * Starts at 0, so the first load gets 1.
     */
    var latestRequestId = 0
    /**
     * Null at start.
     */
    var licenseResponse: SpecialIdLicenseListResponseDto? = null
    lateinit var pullRefresh: PullRefreshController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SpecialIdManageBinding.bind(layoutInflater.inflate(R.layout.activity_special_id_manage, null))
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
        // A RecyclerView shows nothing without a layout manager, so each list gets one before its
        // adapter.
        binding.grantsList.layoutManager = LinearLayoutManager(this)
        binding.grantsList.adapter = grantsAdapter
        binding.historyList.layoutManager = LinearLayoutManager(this)
        binding.historyList.adapter = historyAdapter
        // The arguments are: the refresh layout, the scrolling content, the indicator, a Boolean
        // check (kind 0), an empty callback and the refresh action (kind 1).
        @Suppress("UNCHECKED_CAST")
        pullRefresh = setupPullRefreshDefault(
            binding.pullRefreshLayout,
            binding.scrollView,
            binding.refreshIndicator,
            ManageActivityAction(this, 0) as () -> Boolean,
            { },
            ManageActivityAction(this, 1) as () -> Unit,
        )
        // The first load; later ones come from the refresh action.
        reloadData()
    }


    /** Loads the licenses again; only the latest request updates the page. */
    fun reloadData() {
        // Pre-increment, so this call and the counter hold the same new number.
        val requestId = ++latestRequestId
        // Launched in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { loadLicenses(requestId, this@SpecialIdManageActivity) }
    }

    /**
     * Each field is the view whose id has the same name.
     */
    class SpecialIdManageBinding(
        val root: View,
        val backButton: View,
        val pullRefreshLayout: PullRefreshLayout,
        val scrollView: NestedScrollView,
        val refreshIndicator: View,
        val actionSection: UserIdBadgeView,
        val subtitleText: TextView,
        val titleText: TextView,
        val headerLayout: LinearProgressIndicator,
        val footerLayout: LinearLayout,
        val statsSection: TextView,
        val grantsList: RecyclerView,
        val avatarFrame: TextView,
        val contentLayout: LinearLayout,
        val historyList: RecyclerView,
    ) {
        companion object {
            /**
             * If the layout's view for an id has a different type than the field, the cast fails
             * here with a ClassCastException.
             */
            fun bind(root: View) = SpecialIdManageBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.pullRefreshLayout),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.refreshIndicator),
                root.findViewById(R.id.actionSection),
                root.findViewById(R.id.subtitleText),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.headerLayout),
                root.findViewById(R.id.footerLayout),
                root.findViewById(R.id.statsSection),
                root.findViewById(R.id.grantsList),
                root.findViewById(R.id.avatarFrame),
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.historyList),
            )
        }
    }
}
