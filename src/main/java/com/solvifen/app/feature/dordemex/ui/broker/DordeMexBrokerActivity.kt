package com.solvifen.app.feature.dordemex.ui.broker

import app.click.ClickThrottle
import app.agency.StatusBarController
import app.agency.applyBottomPadding
import app.agency.createPullRefresh
import app.agency.setupHeader
import app.agency.ToastType
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ToolGridBinding
import app.broker.agency.BrokerViewModel
import app.broker.agency.EditorActionHandler
import app.broker.agency.DordeMexBrokerNavClickListener
import app.broker.agency.DordeMexBrokerUi
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import kotlinx.coroutines.launch

class DordeMexBrokerActivity : BaseActivity() {

    val viewModel: BrokerViewModel by viewModels()

    lateinit var binding: ToolGridBinding
    lateinit var toast: StatusBarController

    var refreshController: PullRefreshController? = null
    private var flags = DEFAULT_STATE
    private var pendingRequest: DordeMexBrokerUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolGridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupHeader(binding.actionIcon, this, getString(2131888194), ::showHelp)
        applyBottomPadding(binding.panelView)
        binding.progressBar.root.clipToOutline = true
        toast = StatusBarController(binding.tailView)

        // Pull-to-refresh calls viewModel.refresh; the helper wires the refresh layout, scroll
        // view, toolbar and skeleton together.
        refreshController = createPullRefresh(
            swipe = binding.counterView,
            scroll = binding.panelView,
            content = binding.toolbarLayout,
            dots = binding.footerView.root,
            onRefresh = viewModel::refresh,
        )
        binding.timeView.titleText.setText(2131887823)
        binding.timeView.searchButton.setOnClickListener(DordeMexBrokerNavClickListener(this, 0))
        binding.timeView.clearButton.setOnClickListener(DordeMexBrokerNavClickListener(this, 1))
        binding.timeView.searchInput.setOnEditorActionListener(EditorActionHandler(this, DEFAULT_STATE))
        binding.iconImage.items.setText(2131887840)
        binding.iconImage.context.setOnClickListener(DordeMexBrokerNavClickListener(this, 2))
        binding.titleText.setOnClickListener(DordeMexBrokerNavClickListener(this, 3))
        binding.thumbView.primaryView.setOnClickListener(DordeMexBrokerNavClickListener(this, 4))

        // Collection is launched before load() so the state that load produces is recorded in
        // pendingRequest.
        lifecycleScope.launch {
            viewModel.stateFlow.collect { pendingRequest = it }
        }
        viewModel.load()
    }

    override fun onRestart() { super.onRestart(); viewModel.refresh() }
    /**
     * Any scheduled hide is cancelled before the controller reference is dropped.
     */
    override fun onDestroy() { refreshController?.cancelHide(); refreshController = null; super.onDestroy() }

    fun openInvite() {
        val pending = pendingRequest
        // A null state lets the invite screen open; only a loaded state whose pending flag is
        // false blocks it with a failure banner, and then the search text is kept.
        if (pending != null && !pending.pending) {
            toast.showBanner(ToastType.FAILED, getString(2131887983), null)
            return
        }
        // Whitespace-only input becomes null, so the "query" extra carries null rather than an
        // empty string.
        val query = binding.timeView.searchInput.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val intent = Intent(this, DordeMexInviteActivity::class.java)
            .putExtra("role", "broker")
            .putExtra("query", query)
        // Taps within 600 ms of the last accepted one do not start the screen; the search box is cleared either way.
        val now = SystemClock.elapsedRealtime()
        // The timestamp lives in the shared ClickThrottle, so a click recorded there within 600 ms also
        // blocks this one.
        if (now - ClickThrottle.lastClickTime >= 600L) {
            ClickThrottle.lastClickTime = now
            startActivity(intent)
        }
        binding.timeView.searchInput.setText(null)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
