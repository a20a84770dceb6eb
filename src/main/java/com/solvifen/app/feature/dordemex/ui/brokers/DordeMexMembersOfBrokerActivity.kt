/*
 * Shows the members of one broker. The intent extra "name" sets the title, and the extra
 * "broker_id" is stored in the view model's page before the first load. Loading starts in onCreate
 * and continues from a scroll listener that loads more at the end of the list. refresh runs on
 * pull-to-refresh and on onRestart. The collector and refresh controller follow the same lifecycle
 * as the brokers screen.
 */
package com.solvifen.app.feature.dordemex.ui.brokers

import app.agency.StatusBarController
import app.dordemex.brokers.BrokerLifecycleCollector
import app.agency.applyBottomPadding
import app.agency.bindRow
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.PortalColor
import app.dordemex.brokers.DordeMexMembersViewModel
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.ui.binding.PanelBinding
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import app.agency.AgencyPicker
import app.dispatch4.ToolbarBinding
import com.solvifen.app.core.ui.PullRefreshLayout
import com.solvifen.app.R
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class DordeMexMembersOfBrokerActivity : BaseActivity() {
    lateinit var binding: PanelBinding
    val viewModel: DordeMexMembersViewModel by viewModels()
    lateinit var statusBarController: StatusBarController
    var refreshController: PullRefreshController? = null
    var page = INITIAL_STATE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PanelBinding.inflate(layoutInflater)
        setContentView(binding.view)
        // orEmpty turns a missing extra into "", which selects the generic title below.
        val brokerName = intent.getStringExtra("name").orEmpty()
        setupHeader(
            header = binding.sectionThree as ToolbarBinding,
            activity = this,
            title = if (brokerName.isEmpty()) {
                getString(R.string.home_my_agency_menu_members_of_broker)
            } else {
                // The broker name fills the format argument of the members-of string.
                getString(R.string.home_my_agency_broker_members_of, brokerName)
            },
            onAction = null,
        )
        applyBottomPadding(binding.actionView as NestedScrollView)

        statusBarController = StatusBarController(binding.slotThree as ImageTextRowBinding)
        refreshController = createPullRefresh(
            swipe = binding.slotTwo as PullRefreshLayout,
            scroll = binding.actionView,
            content = binding.listView,
            dots = (binding.chipsLayout as DualViewBinding).root,
            onRefresh = viewModel::refresh,
        )
        bindRow(
            row = binding.sectionOne as AgencyPicker,
            iconRes = R.drawable.home_my_agency_icon_members,
            colors = PortalColor.PURPLE,
            title = getString(R.string.home_my_agency_broker_members_title),
            sub = "",
        )
        (binding.sectionOne as AgencyPicker).seventhView.isGone = true
        (binding.actionView as NestedScrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
                val content = view.getChildAt(0) ?: return@OnScrollChangeListener
                // Load more once the list is scrolled to its end.
                if (scrollY + view.height >= content.height) {
                    // The condition holds when the bottom of the viewport reaches the end of the
                    // content. For example, content 2000, view 800 and scrollY 1200 give 2000 ≥
                    // 2000, so load runs. It can run again on each later scroll event at the
                    // bottom.
                    viewModel.load()
                }
            }
        )

        lifecycleScope.launch {
            // Creates a collector bound to this activity and runs it through its invoke operator
            // inside lifecycleScope.
            BrokerLifecycleCollector(this@DordeMexMembersOfBrokerActivity)()
        }
        // The broker id defaults to 0 when the extra is absent. It is set before load so that the
        // first request already carries it.
        viewModel.page = intent.getIntExtra("broker_id", 0)
        viewModel.load()
    }

    override fun onDestroy() {
        refreshController?.cancelHide()
        refreshController = null
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on return from the stopped state; first launch goes through onCreate instead.
        viewModel.refresh()
    }

    companion object {
        private const val INITIAL_STATE = 0
    }
}
