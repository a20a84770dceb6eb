/*
 * Shows the user's vouchers. onCreate builds a binding from views that must all exist, attaches
 * the adapter, the back and history click handlers, a pull-to-refresh controller, an insets
 * listener, and then starts the first load with the progress state shown. Each load stamps a
 * request id from the monotonic clock and launches a coroutine in lifecycleScope. onResume starts
 * a quiet reload whenever the adapter exists, so after onCreate the first resume starts a second
 * load without the loading state. onDestroy cancels the controller's pending task, releases the
 * controller and clears the reference.
 */
package com.solvifen.app.feature.rewardscenter.ui

import F7.VoucherAdapter

import J4.VouchersBinding

import Sc.CoroutineBuilders

import W.ViewStore

import W4.ActivityCallback

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import com.google.android.material.button.MaterialButton

import e6.ListenerFactory

import f8.InsetsCallback

import g6.VoucherCallbackA
import g6.VoucherCallbackB
import g6.VoucherCallbackC

import app.core.refresh.BaseActivity
import t4.RefreshHelper
import t4.RefreshState

/**
 * Callbacks are built with this activity plus an integer tag. Objects of the same class with
 * different tags, such as VoucherCallbackB 0, 1 and 2, are separate hooks.
 */
class MyVouchersActivity : BaseActivity() {
    
    
    private lateinit var binding: VouchersBinding
    /**
     * Set in onCreate. onResume checks isInitialized before using it to trigger a load.
     */
    private lateinit var adapter: VoucherAdapter


    /**
     * Nullable so onDestroy can release the controller once and then drop it.
     */
    private var refreshHelper: RefreshState? = null
    private var selectedId: Int? = null

    /**
     * Kotlin lazy runs the given initializer on first access to value and caches the result,
     * synchronized by default.
     */
    val callbackHolder = lazy(VoucherCallbackB(this, 2))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated detached from any parent. setContentView attaches it later.
        val root = layoutInflater.inflate(R.layout.activity_vouchers, null, false)

        // Generated-binding style failure for a view that is absent from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val btnBack = ViewBindings.findChildViewById<ImageView>(root, R.id.btnBack)
            ?: missingView(R.id.btnBack)
        val btnHistory = ViewBindings.findChildViewById<MaterialButton>(root, R.id.btnHistory)
            ?: missingView(R.id.btnHistory)
        val buttonAccept = ViewBindings.findChildViewById<View>(root, R.id.buttonAccept)
            ?: missingView(R.id.buttonAccept)
        val buttonAction = ViewBindings.findChildViewById<View>(root, R.id.buttonAction)
            ?: missingView(R.id.buttonAction)
        val containerButtons = ViewBindings.findChildViewById<LinearLayout>(root, R.id.containerButtons)
            ?: missingView(R.id.containerButtons)
        val emptyState = ViewBindings.findChildViewById<LinearLayout>(root, R.id.emptyState)
            ?: missingView(R.id.emptyState)
        val errorState = ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.errorState)
            ?: missingView(R.id.errorState)
        val loadingOverlay = ViewBindings.findChildViewById<View>(root, R.id.loadingOverlay)
            ?: missingView(R.id.loadingOverlay)
        val pbLoading = ViewBindings.findChildViewById<ProgressBar>(root, R.id.pbLoading)
            ?: missingView(R.id.pbLoading)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerView)
            ?: missingView(R.id.recyclerView)
        val skeletonContainer = ViewBindings.findChildViewById<FrameLayout>(root, R.id.skeletonContainer)
            ?: missingView(R.id.skeletonContainer)
        val stateContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.stateContainer)
            ?: missingView(R.id.stateContainer)
        // Only the presence of the view is checked. The view itself is not kept.
        ViewBindings.findChildViewById<FrameLayout>(root, R.id.statusBarGuide)
            ?: missingView(R.id.statusBarGuide)
        val swipeRefresh = ViewBindings.findChildViewById<PullRefreshLayout>(root, R.id.swipeRefresh)
            ?: missingView(R.id.swipeRefresh)
        val tvSubtitle = ViewBindings.findChildViewById<TextView>(root, R.id.tvSubtitle)
            ?: missingView(R.id.tvSubtitle)
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val rootLayout = root as ConstraintLayout
        // Arguments are positional, so their order must match the binding constructor.
        binding = VouchersBinding(
            rootLayout, btnBack, btnHistory, buttonAccept, buttonAction, containerButtons, emptyState,
            errorState, loadingOverlay, pbLoading, recyclerView, skeletonContainer, stateContainer,
            swipeRefresh, tvSubtitle
        )
        
        setContentView(rootLayout)
        
        // Setup adapter
        adapter = VoucherAdapter(ActivityCallback(this, 22), 0)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        
        // ==================== CLICK LISTENERS ====================
        binding.btnBack.setOnClickListener(VoucherCallbackA(this, 0))
        
        // ==================== REFRESH CONTROLLER ====================
        refreshHelper = RefreshHelper.attach(
            refresher = binding.swipeRefresh,
            contentView = binding.skeletonContainer,
            emptyStateView = binding.stateContainer,
            triggerLoad = VoucherCallbackB(this, 0),
            onUnexpectedError = ListenerFactory(6),
            submitPage = VoucherCallbackB(this, 1)
        )

        binding.btnHistory.setOnClickListener(VoucherCallbackA(this, 1))
        
        // ==================== WINDOW INSETS ====================
        ViewStore.setOnApplyWindowInsetsListener(binding.rootView, InsetsCallback(this, 3))
        
        // ==================== LOAD DATA ====================
        refreshVouchers(showLoading = true)
    }
    
    override fun onDestroy() {
        // The field is copied to a local so that the null check and the two calls use the same
        // object.
        val state = refreshHelper
        if (state != null) {
            // Removing the posted task before release keeps the handler from running it once the
            // controller is gone.
            state.handler.removeCallbacks(state.pendingTask)
            state.release()
        }
        // Cleared so that repeated teardown finds null and skips the release.
        refreshHelper = null
        // The superclass runs last, after this activity's own cleanup.
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Guards against reading the lateinit adapter before onCreate has assigned it, which would
        // throw.
        if (::adapter.isInitialized) {
            refreshVouchers(showLoading = false)
        }
    }

    fun refreshVouchers(showLoading: Boolean) {
        // elapsedRealtime is milliseconds since boot and never goes backwards, so calls at 1000 ms
        // and 1500 ms get ids 1000 and 1500. The id is handed into the launched coroutine.
        val requestId = SystemClock.elapsedRealtime()

        // ==================== SHOW LOADING STATE ====================
        if (showLoading) {

            // Shows only the spinner by hiding the list, the buttons and the empty state. When
            // showLoading is false, every view keeps its current visibility.
            binding.pbLoading.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.containerButtons.visibility = View.GONE
            binding.emptyState.visibility = View.GONE
        }

        // ==================== LOAD DATA ====================
        CoroutineBuilders.launch(lifecycleScope, null, VoucherCallbackC(this, requestId, null), 3)

    }
}
