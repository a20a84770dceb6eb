/*
 * Shows a broker screen that an activity-scoped BrokerViewModel drives, with pull-to-refresh, a
 * help dialog and a button that opens DordeMexInviteActivity. onCreate inflates the binding, wires
 * the views to the view model and click listeners, starts caching each state's content in
 * pendingRequest, and then calls load(). openInvite reads that cached content to decide between a
 * failure banner and starting the invite screen. The search text is passed along as the invite
 * screen's query, and a shared click timestamp limits how often that screen is started.
 */
package com.solvifen.app.feature.dordemex.ui.broker

import com.solvifen.app.R
import app.agency.ActivityStyler
import app.agency.MessageType
import app.click.ClickThrottle
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.BannerStyle
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.agency.AgencyPicker
import app.bridge.ViewDelegateHolder
import app.dispatch4.ToolbarBinding
import app.notification.NotificationFormatter
import app.overlay.ErrorOverlayBinding
import app.ui.binding.DualViewBinding
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.ToolGridBinding
import androidx.core.widget.NestedScrollView
import com.solvifen.app.core.ui.PullRefreshLayout
import app.broker.agency.BrokerViewModel
import app.broker.agency.EditorActionHandler
import app.broker.agency.DordeMexBrokerNavClickListener
import app.broker.agency.DordeMexBrokerUi
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import kotlinx.coroutines.launch

class DordeMexBrokerActivity : BaseActivity() {

    /**
     * The viewModels() delegate creates the view model on first access and keeps it across
     * configuration changes.
     */
    val viewModel: BrokerViewModel by viewModels()

    /**
     * Assigned at the start of onCreate, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ToolGridBinding
    lateinit var statusBarController: StatusBarController

    /**
     * This is nullable because onDestroy clears it, and the safe call there is skipped if it is
     * already null.
     */
    var refreshController: PullRefreshController? = null
    private var flags = DEFAULT_STATE
    /**
     * This is null until the first state arrives, and after that it holds the content of the
     * latest collected state.
     */
    private var pendingRequest: DordeMexBrokerUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before setContentView and before every cast below, and each
        // cast throws ClassCastException if a holder has another type.
        binding = ToolGridBinding.inflateBroker(layoutInflater)
        setContentView(binding.rootLayout)
        setupHeader(binding.holder4 as ToolbarBinding, this, getString(2131888194), ::showHelp)
        applyBottomPadding(binding.holder6 as NestedScrollView)
        (binding.holder10 as ViewDelegateHolder).root.clipToOutline = true
        statusBarController = StatusBarController(binding.holder11 as ImageTextRowBinding)

        // Pull-to-refresh calls the same viewModel.refresh that onRestart calls.
        refreshController = createPullRefresh(
            swipe = binding.view2 as PullRefreshLayout,
            scroll = binding.holder6 as NestedScrollView,
            content = binding.linearLayout2,
            dots = (binding.holder5 as DualViewBinding).root,
            onRefresh = viewModel::refresh,
        )
        (binding.holder7 as ErrorOverlayBinding).titleText.setText(2131887823)
        (binding.holder7 as ErrorOverlayBinding).searchButton.setOnClickListener(DordeMexBrokerNavClickListener(this, 0))
        (binding.holder7 as ErrorOverlayBinding).clearButton.setOnClickListener(DordeMexBrokerNavClickListener(this, 1))
        (binding.holder7 as ErrorOverlayBinding).searchInput.setOnEditorActionListener(EditorActionHandler(this, DEFAULT_STATE))
        (binding.holder1 as NotificationFormatter).items.setText(2131887840)
        (binding.holder1 as NotificationFormatter).context.setOnClickListener(DordeMexBrokerNavClickListener(this, 2))
        binding.textView1.setOnClickListener(DordeMexBrokerNavClickListener(this, 3))
        (binding.holder9 as AgencyPicker).primaryView.setOnClickListener(DordeMexBrokerNavClickListener(this, 4))

        // The collector runs in lifecycleScope, so it is cancelled at destroy. It keeps running
        // while the activity is stopped.
        lifecycleScope.launch {
            viewModel.stateFlow.collect { pendingRequest = it.content }
        }
        viewModel.load()
    }

    /**
     * onRestart runs only when the activity returns from being stopped, such as after the invite
     * screen closes, and not on first launch.
     */
    override fun onRestart() { super.onRestart(); viewModel.refresh() }
    /**
     * cancelHide runs before the field is cleared, because after that the safe call can no longer
     * reach the controller.
     */
    override fun onDestroy() { refreshController?.cancelHide(); refreshController = null; super.onDestroy() }

    fun openInvite() {
        val pending = pendingRequest
        // A null state lets the invite screen open; only a loaded state whose broker is not
        // active blocks it with a failure banner, and then the search text is kept.
        if (pending != null && !pending.active) {
            statusBarController.showBanner(BannerStyle.FAILED, getString(2131887983), null)
            return
        }
        // For example, "  abc " becomes "abc", while blank or null text gives null, so the "query"
        // extra is then put as null.
        val query = (binding.holder7 as ErrorOverlayBinding).searchInput.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val intent = Intent(this, DordeMexInviteActivity::class.java)
            .putExtra("role", "broker")
            .putExtra("query", query)
        // Taps within 600 ms of the last accepted one do not start the screen; the search box is cleared either way.
        val now = SystemClock.elapsedRealtime()
        // The timestamp lives in the shared ClickThrottle, so a click recorded there within 600 ms also
        // blocks this one.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            // The time is recorded only for an accepted tap. With an accepted tap at 1000 ms, a
            // tap at 1500 ms is blocked (500 < 600) and one at 1600 ms passes.
            ClickThrottle.lastClickTime = now
            startActivity(intent)
        }
        (binding.holder7 as ErrorOverlayBinding).searchInput.setText(null)
    }

    /**
     * setupHeader receives this as the header's help action, and it opens an info dialog with no
     * confirm callback.
     */
    private fun showHelp() {
        ActivityStyler.showActionDialog(
            activity = this,
            type = MessageType.INFO,
            title = getString(2131888194),
            message = getString(R.string.home_my_agency_broker_help),
            onConfirm = null,
        )
    }

    companion object {
        /**
         * Starting value for flags, also passed to EditorActionHandler.
         */
        const val DEFAULT_STATE = 0
    }
}
