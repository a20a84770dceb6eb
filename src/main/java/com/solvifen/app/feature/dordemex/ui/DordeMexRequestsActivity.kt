/*
 * Shows a list of agency requests. onCreate inflates the layout, looks up every required view and
 * throws if any is absent, then wraps the views in a binding before setting the content view. It
 * then sets up window insets, the back button, the title and the RecyclerView with its adapter and
 * spacing. Next it attaches a pull-to-refresh controller whose callbacks route back into this
 * activity. Finally it observes the view model's state and asks the view model for a first load.
 */
package com.solvifen.app.feature.dordemex.ui

import C2.ActivityBinder

import S5.ActionCallback
import S5.ClickListener
import S5.InsetsListener
import S5.ItemCallback
import S5.RequestsAdapter
import S5.StateObserver
import S5.RequestsViewModel

import W.FloatingLabel
import W.ViewStore

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout

import n2.ActivityLayoutBinding

import app.core.refresh.BaseActivity
import t4.ItemDecoration
import t4.RefreshHelper
import t4.RefreshState
import t4.RefreshStyle

/**
 * Each callback object is built with this activity plus an integer tag, so one callback class can
 * serve several roles here.
 */
class DordeMexRequestsActivity : BaseActivity() {
    /**
     * Created lazily on first access through viewModels(), so the instance is tied to this
     * activity's ViewModelStore and survives configuration changes.
     */
    private val viewModel: RequestsViewModel by viewModels()
    /**
     * Built at construction, before onCreate runs, and handed two callbacks that differ only by
     * their tags 0 and 1.
     */
    private val adapter = RequestsAdapter(ActionCallback(this, 0), ActionCallback(this, 1))
    /**
     * Assigned in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var refreshController: RefreshState
    private var selectedId: Int? = null

    private lateinit var binding: ActivityLayoutBinding

    private var loaded = false

    private lateinit var emptyState: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and attachToRoot false, so the root stays detached until
        // setContentView attaches it.
        val root = layoutInflater.inflate(R.layout.activity_layout, null, false)

        // Generated-binding style failure for a view that is absent from the layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Each lookup either yields a non-null view or calls missingView, which never returns, so
        // the binding gets only real views.
        val buttonAccept = ViewBindings.findChildViewById<View>(root, R.id.buttonAccept)
            ?: missingView(R.id.buttonAccept)
        val buttonAction = ViewBindings.findChildViewById<View>(root, R.id.buttonAction)
            ?: missingView(R.id.buttonAction)
        val containerButtons = ViewBindings.findChildViewById<LinearLayout>(root, R.id.containerButtons)
            ?: missingView(R.id.containerButtons)
        val loadingOverlay = ViewBindings.findChildViewById<View>(root, R.id.loadingOverlay)
            ?: missingView(R.id.loadingOverlay)
        val ivBack = ViewBindings.findChildViewById<ImageView>(root, R.id.ivBack)
            ?: missingView(R.id.ivBack)
        val bindView = ViewBindings.findChildViewById<View>(root, R.id.placeholderName)
            ?: missingView(R.id.placeholderName)
        // The placeholder view is passed to the binding through ActivityBinder.bind, not as the
        // raw view.
        val placeholderName = ActivityBinder.bind(bindView)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerView)
            ?: missingView(R.id.recyclerView)
        val skeletonContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.skeletonContainer)
            ?: missingView(R.id.skeletonContainer)
        val stateContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.stateContainer)
            ?: missingView(R.id.stateContainer)
        // The result is discarded; this lookup only checks that the view exists.
        ViewBindings.findChildViewById<FrameLayout>(root, R.id.statusBarGuide)
            ?: missingView(R.id.statusBarGuide)
        // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
        val rootLayout = root as ConstraintLayout
        val swipeRefresh = ViewBindings.findChildViewById<PullRefreshLayout>(root, R.id.swipeRefresh)
            ?: missingView(R.id.swipeRefresh)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(root, R.id.toolbar)
            ?: missingView(R.id.toolbar)
        val tvAmount = ViewBindings.findChildViewById<TextView>(root, R.id.tvAmount)
            ?: missingView(R.id.tvAmount)
        val tvTitle = ViewBindings.findChildViewById<TextView>(root, R.id.tvTitle)
            ?: missingView(R.id.tvTitle)
        binding = ActivityLayoutBinding(
            rootLayout, buttonAccept, buttonAction, containerButtons, loadingOverlay, ivBack,
            placeholderName, recyclerView, skeletonContainer, stateContainer, swipeRefresh, toolbar,
            tvAmount, tvTitle
        )
        setContentView(rootLayout)

        // The listener goes on the root first, and requestApplyInsets then asks for a new insets
        // pass so the listener runs for the current window.
        ViewStore.setOnApplyWindowInsetsListener(binding.rootView, InsetsListener(this, 7))
        FloatingLabel.requestApplyInsets(binding.rootView)

        binding.ivBack.setOnClickListener(ClickListener(this, 1))
        binding.tvTitle.text = getString(R.string.rewards_center_your_agency_requests)
        
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        
        // getDimension returns the resource already converted to pixels as a float.
        val spacing = ItemDecoration(
            this,
            resources.getDimension(R.dimen.spacing_medium),
        )
        binding.recyclerView.addItemDecoration(spacing)

        // The field points at skeletonContainer, which the controller receives as its
        // pull-to-refresh view, while stateContainer becomes its empty-state view.
        emptyState = binding.skeletonContainer
        refreshController = RefreshHelper.attachWithStyle(
            refresher = binding.swipeRefresh,
            pullToRefreshView = emptyState,
            emptyStateView = binding.stateContainer,
            triggerLoad = ItemCallback(this, 0),
            onUnexpectedError = ActionCallback(this, 3),
            submitPage = ItemCallback(this, 1),
            style = RefreshStyle(48.0f, 0.0f, 34.0f, 38.0f, 38.0f)
        )

        // The activity is passed as the lifecycle owner, and the observer is registered before the
        // first load request below.
        viewModel.state.observe(this, StateObserver(ActionCallback(this, 2), 7))
        
        // Runs on every onCreate, including when the activity is recreated.
        viewModel.load(false)
    }
}
