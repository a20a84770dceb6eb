/*
 * Sets up a portal screen by inflating its binding, then wiring the header, padding, status bar,
 * pull-to-refresh, icon tints, start drawables and three tab strips before starting a
 * lifecycle-bound collector and calling viewModel.load(). Pull gestures and returns to the screen
 * go through viewModel.refresh. The refresh controller is created in onCreate and released in
 * onDestroy. A result launcher stores an "index" value from a returned activity in savedIndex.
 */
package com.solvifen.app.feature.dordemex.ui.portal

import app.agency.portal.DordeMexPortalViewModel
import app.agency.portal.PortalActivityLifecycleCollector
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.mirolix.BadgeTone
import app.voice.room.SeatApplyClickListener
import com.solvifen.app.R
import app.ui.binding.ActivityPortalBinding
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.launch
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.bindIconTint
import app.agency.createPullRefresh
import app.agency.setStartDrawable
import app.agency.setupHeader
import app.agency.PortalColor
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.window.AgencyRowBinder

class DordeMexPortalActivity : BaseActivity() {

    /**
     * Starts at DEFAULT_INDEX and is only changed by an OK result from resultLauncher.
     */
    var savedIndex = DEFAULT_INDEX
    lateinit var statusBarController: StatusBarController

    val viewModel: DordeMexPortalViewModel by viewModels()

    /**
     * Registered as a field initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            // A missing intent, missing extras or missing key all give 0, so an OK result without
            // data resets savedIndex to 0.
            val resultIndex = result.data?.extras?.getInt("index", 0) ?: 0
            if (savedIndex != resultIndex) {
                savedIndex = resultIndex
            }
        }

    lateinit var binding: ActivityPortalBinding
    /**
     * Nullable so onDestroy can drop the reference; it stays null until onCreate assigns it.
     */
    var refreshController: PullRefreshController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader(
            header = binding.toolbarBinding,
            activity = this,
            title = getString(R.string.agency_home_my_agency),
            null,
        )
        applyBottomPadding(binding.scrollView)
        statusBarController = StatusBarController(binding.imageTextRow)

        // The method reference sends every pull gesture straight to viewModel.refresh.
        refreshController = createPullRefresh(
            swipe = binding.refreshLayout,
            scroll = binding.scrollView,
            content = binding.contentLayout,
            dots = binding.avatarRow.avatar,
            onRefresh = viewModel::refresh,
        )

        bindIconTint(binding.headerIcon, R.drawable.ic_my_agency, PortalColor.BLUE)
        bindIconTint(binding.listIcon, R.drawable.ic_features_agency, PortalColor.PURPLE)
        setStartDrawable(binding.subtitle, R.drawable.ic_profit_agency, 13f, R.color.text_gray)
        setStartDrawable(binding.listTitle, R.drawable.ic_features_agency, 17f, R.color.text_primary)
        setStartDrawable(binding.caption, R.drawable.ic_history_agency, 17f, android.R.color.white)

        val purple = BadgeTone.PURPLE
        AgencyRowBinder.bindTabStrip(binding.badgeText, purple, R.drawable.ic_apply_agency, getString(R.string.cash_out_auto_delay))
        AgencyRowBinder.bindTabStrip(binding.badgeRow, purple, R.drawable.ic_top_up_agency, getString(R.string.messages))
        AgencyRowBinder.bindTabStrip(binding.badgeIcon, BadgeTone.AMBER, R.drawable.ic_top_up_agency, getString(R.string.apply_country_selection_required))

        binding.caption.setOnClickListener(SeatApplyClickListener(this, 25))
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = PortalActivityLifecycleCollector(this))
        viewModel.load()
    }

    /**
     * onRestart only runs after the activity was stopped, so the first data comes from load() and
     * each later return comes from refresh().
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.refresh()
    }

    override fun onDestroy() {
        // Pending hide work is cancelled before the controller is released, so it cannot act on a
        // destroyed view.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    companion object {
        /**
         * Matches the 0 fallback used when a result carries no index.
         */
        private const val DEFAULT_INDEX = 0
    }
}
