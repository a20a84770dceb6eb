/*
 * Builds the brokers screen: a toolbar with a help action, a scrollable body with pull-to-refresh,
 * an amber notice, a header row with three topic items, and a bottom button that opens
 * DordeMexAddBrokerActivity. Data work goes through the activity-scoped view model. onCreate
 * launches a lifecycle-bound collector and then calls load, while swipe-to-refresh and onRestart
 * call refresh. The refresh controller is created in onCreate and released in onDestroy.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import app.agency.StatusBarController
import app.agency.AgencyPicker
import android.widget.LinearLayout
import app.dordemex.brokers.collectBrokersWhileStarted
import app.agency.applyBottomPadding
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.getTintedDrawable
import app.agency.setupHeader
import app.agency.PortalColor
import app.agency.ActivityStyler
import app.agency.MessageType
import app.dordemex.brokers.DordeMexBrokersRepository
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.dispatch4.ToolbarBinding
import com.solvifen.app.core.ui.PullRefreshLayout
import app.ui.binding.AvatarBinding
import app.ui.binding.AvatarRowBinding
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.ToolGridBinding
import app.ui.binding.TopicItemBinding
import com.solvifen.app.R
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class DordeMexBrokersActivity : BaseActivity() {
    lateinit var binding: ToolGridBinding
    /**
     * The viewModels() delegate creates this lazily on first access and scopes it to the activity,
     * so it outlives configuration changes while the views are rebuilt.
     */
    val viewModel: DordeMexBrokersRepository by viewModels()
    lateinit var statusBarController: StatusBarController
    /**
     * Nullable so that onDestroy can drop the reference; it is assigned once in onCreate.
     */
    var refreshController: PullRefreshController? = null
    var page = INITIAL_STATE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolGridBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        // The toolbar action is wired to showHelp, which opens the info dialog below.
        setupHeader(
            header = binding.holder4 as ToolbarBinding,
            activity = this,
            title = getString(R.string.home_my_agency_menu_brokers),
            onAction = ::showHelp,
        )
        applyBottomPadding(binding.holder6 as NestedScrollView)
        (binding.holder9 as View).clipToOutline = true

        // Keep the bottom action bar clear of the system navigation bar.
        val bottomBar = (binding.holder1 as AvatarRowBinding).root
        // The padding is read once, before the listener exists, so each inset pass adds the bar
        // height to the original value instead of to padding already grown. For example, a 16 px
        // base and a 48 px bar give 64 px on every pass, not 112 px on the second.
        val paddingBottom = bottomBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + systemBars.bottom)
            // Returns the insets unchanged rather than consuming them here.
            insets
        }

        statusBarController = StatusBarController(binding.holder11 as ImageTextRowBinding)
        // Pulling the swipe layout calls viewModel.refresh; the dots view is taken from the
        // DualViewBinding root.
        refreshController = createPullRefresh(
            swipe = binding.view2 as PullRefreshLayout,
            scroll = binding.holder6 as NestedScrollView,
            content = binding.linearLayout1,
            dots = (binding.holder5 as DualViewBinding).root,
            onRefresh = viewModel::refresh,
        )

        val notice = binding.holder8 as AvatarBinding
        val noticeText = getString(R.string.home_my_agency_brokers_notice)
        val noticeContext = notice.root.context
        // The amber background, the tinted icon and the amber text colour are applied together so
        // the notice reads as one warning block.
        notice.root.setBackgroundResource(R.drawable.bg_my_agency_notice_amber)
        notice.avatarWrap.setImageResource(R.drawable.home_my_agency_icon_notice)
        notice.avatarWrap.imageTintList = ColorStateList.valueOf(noticeContext.getColor(R.color.my_agency_amber_icon))
        notice.statsBar.setTextColor(noticeContext.getColor(R.color.my_agency_amber_text))
        notice.statsBar.text = noticeText

        bindHeader()

        (binding.holder1 as AvatarRowBinding).barView.apply {
            text = getString(R.string.home_my_agency_apply_broker)
            setCompoundDrawablesRelative(
                getTintedDrawable(context, R.drawable.home_my_agency_icon_broker_apply, 17f, android.R.color.white),
                null,
                null,
                null,
            )
            // Uses plain startActivity, so no result comes back; the list is reloaded through
            // onRestart when the user returns.
            setOnClickListener {
                startActivity(Intent(this@DordeMexBrokersActivity, DordeMexAddBrokerActivity::class.java))
            }
        }
        lifecycleScope.launch {
            // Each state is rendered by EarningsCallback 7 while the screen is at least STARTED.
            collectBrokersWhileStarted()
        }
        // This is the only call to load in this class; every later reload goes through refresh.
        viewModel.load()
    }

    override fun onDestroy() {
        // Any pending hide in the controller is cancelled before the reference is cleared.
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when returning from stopped, not on first launch, so notifications
        // are reloaded on coming back without duplicating the initial load.
        viewModel.refresh()
    }

    private fun bindHeader() {
        bindRow(
            row = binding.holder2 as AgencyPicker,
            iconRes = R.drawable.home_my_agency_icon_broker,
            colors = PortalColor.GREEN,
            title = getString(R.string.home_my_agency_brokers_title),
            sub = getString(R.string.home_my_agency_brokers_subtitle),
        )
        val topicContainer = (binding.holder2 as AgencyPicker).root.findViewById<LinearLayout>(R.id.brokers_header_topics)
        // Each Triple holds a drawable and two string resources. The second is set on subtitle and
        // the third on title.
        listOf(
            Triple(R.drawable.home_my_agency_icon_calendar, R.string.home_my_agency_broker_topic_one_title, R.string.home_my_agency_broker_topic_one_body),
            Triple(R.drawable.home_my_agency_icon_stats, R.string.home_my_agency_broker_topic_two_title, R.string.home_my_agency_broker_topic_two_body),
            Triple(R.drawable.home_my_agency_icon_agency, R.string.home_my_agency_broker_topic_three_title, R.string.home_my_agency_broker_topic_three_body),
        ).forEachIndexed { index, item ->
            TopicItemBinding.inflate(layoutInflater, topicContainer).apply {
                // The divider is hidden on the first item so that dividers sit only between items:
                // three topics give two dividers.
                divider.isVisible = index > 0
                val iconContext = avatar.context
                avatar.setImageResource(item.first)
                // All three icons share the purple tint and background, whatever their drawable.
                avatar.imageTintList = ColorStateList.valueOf(iconContext.getColor(R.color.my_agency_purple_icon))
                avatar.backgroundTintList = ColorStateList.valueOf(iconContext.getColor(R.color.my_agency_purple_background))
                subtitle.setText(item.second)
                title.setText(item.third)
            }
        }
    }

    private fun showHelp() {
        // A dialog of type INFO with no confirm callback, so it only shows the help text.
        ActivityStyler.showActionDialog(
            activity = this,
            type = MessageType.INFO,
            title = getString(R.string.home_my_agency_menu_brokers),
            message = getString(R.string.home_my_agency_brokers_help),
            onConfirm = null,
        )
    }

    companion object {
        /**
         * Starting value for page.
         */
        private const val INITIAL_STATE = 0
    }
}
