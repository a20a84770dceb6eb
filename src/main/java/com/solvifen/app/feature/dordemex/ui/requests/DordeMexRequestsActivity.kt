/*
 * Builds the agency requests screen. onCreate inflates the binding, sets the header and bottom
 * padding, and creates a status bar controller and a pull-to-refresh controller that calls
 * viewModel::refresh. It then styles an amber badge, binds a header row, starts collection in
 * lifecycleScope and finally calls viewModel.load(). Later refreshes come from a pull or from
 * onRestart, and onDestroy releases the refresh controller.
 */
package com.solvifen.app.feature.dordemex.ui.requests

import app.agency.PortalColor
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.DateFormats
import app.agency.setupHeader

import agency.requests.DordeMexRequestsViewModel
import agency.requests.collectWhenStarted

import android.content.res.ColorStateList
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController

import com.solvifen.app.R

import kotlinx.coroutines.launch

import databinding.ActivityDordemexRequestsBinding

/**
 * My Agency requests screen.
 */
class DordeMexRequestsActivity : BaseActivity() {

    internal val viewModel: DordeMexRequestsViewModel by viewModels()

    internal lateinit var binding: ActivityDordemexRequestsBinding
    lateinit var statusBarController: StatusBarController
    internal var refreshController: PullRefreshController? = null
    internal var requestCount = 0
    private val deferredValue = lazy { }

    /**
     * Trims the value first, so a blank or whitespace-only value gives the placeholder string: "
     * " gives the placeholder, while " A " gives "A".
     */
    internal fun textOrPlaceholder(value: String): String =
        value.trim().ifEmpty { getString(R.string.portal_placeholder) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDordemexRequestsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupHeader(
            binding.toolbar,
            this,
            getString(R.string.portal_my_agency_requests_title),
            null,
        )
        applyBottomPadding(binding.scrollView)
        statusBarController = StatusBarController(binding.agencyRequestRowBinding)

        // Held in a nullable field so that onDestroy can cancel it and drop it.
        refreshController = createPullRefresh(
            binding.refreshLayout,
            binding.scrollView,
            binding.surfaceRoot,
            binding.dualView.primary,
            viewModel::refresh,
        )

        // Amber-toned badge.
        val badge = binding.avatar
        // The quantity 24 selects the plural form, and the same 24, formatted by
        // DateFormats.formatAmount, fills the label text.
        val quantityString = resources.getQuantityString(
            R.plurals.portal_my_agency_requests_subtitle,
            24,
            DateFormats.formatAmount(24L),
        )
        val badgeRoot = badge.root
        val context = badgeRoot.context
        // Background, icon, icon tint and text color all come from amber resources, and the colors
        // are read through the badge root's context.
        badgeRoot.setBackgroundResource(R.drawable.bg_badge_amber)
        badge.icon.setImageResource(R.drawable.ic_badge_amber)
        badge.icon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.badge_amber_icon))
        badge.label.setTextColor(context.getColor(R.color.badge_amber_text))
        badge.label.text = quantityString

        bindRow(
            binding.chips,
            R.drawable.ic_acl_member_list,
            PortalColor.AMBER,
            getString(R.string.portal_my_agency_requests_header_title),
            getString(R.string.portal_my_agency_requests_header_subtitle),
        )

        lifecycleScope.launch { collectWhenStarted() }
        viewModel.load()
    }

    /**
     * onRestart runs only on a return from the stopped state, never on first launch, so it does
     * not repeat the load() that onCreate starts.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Any pending hide is cancelled before the reference is cleared and super.onDestroy runs.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

}
