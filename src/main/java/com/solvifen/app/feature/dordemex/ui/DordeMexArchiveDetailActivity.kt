/*
 * Shows the detail of one archived period: a list of items, four summary blocks and period labels,
 * refreshed by swipe. onCreate binds each required view and fails fast with the missing view's
 * resource name. It then wires back navigation, the list adapter and the swipe listener. The
 * period ID read from the launching intent goes to both the swipe listener and the initial load
 * block, which runs in the view model's scope while detailData is observed through an action that
 * holds this activity.
 */
package com.solvifen.app.feature.dordemex.ui

import actions.DetailAction
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.refresh.BaseActivity
import clicks.BackClickListener
import androidx.viewbinding.ViewBindings
import com.solvifen.app.R
import coroutines.CoroutineBuilders
import databinding.ActivityLayoutBinding
import databinding.SummaryItemBinding
import dordemex.ArchiveObserver
import dordemex.DetailItemDiff
import dordemex.DetailLoadBlock
import dordemex.InvitationAdapter
import dordemex.DordeMexArchiveDetailViewModel
import dordemex.ScreenInsetsListener
import refresh.PeriodRefreshListener
import viewcompat.InsetsRequester
import viewcompat.ViewInsets

class DordeMexArchiveDetailActivity : BaseActivity() {

    lateinit var binding: ActivityLayoutBinding
    private val adapter = InvitationAdapter(DetailItemDiff.INSTANCE, 0)
    private val viewModel: DordeMexArchiveDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558474, null, false)
        // Holds the ID of the lookup in progress, so the exception below reports exactly which
        // view was absent.
        var id = 2131362715
        // Binds the layout's views; a missing one ends in the exception below
        run {
            val closeButton = ViewBindings.findChildViewById<View>(view, 2131362715) as ImageView? ?: return@run
            id = 2131363392
            val recyclerView = ViewBindings.findChildViewById<View>(view, 2131363392) as RecyclerView? ?: return@run
            id = 2131363706
            val swipeRefresh = ViewBindings.findChildViewById<View>(view, 2131363706) as SwipeRefreshLayout? ?: return@run
            id = 2131363807
            // The four summary blocks are found as plain views and wrapped with
            // SummaryItemBinding.bind instead of being cast.
            val summaryFirstView = ViewBindings.findChildViewById<View>(view, 2131363807) ?: return@run
            val summaryFirst = SummaryItemBinding.bind(summaryFirstView)
            id = 2131363808
            val summarySecondView = ViewBindings.findChildViewById<View>(view, 2131363808) ?: return@run
            val summarySecond = SummaryItemBinding.bind(summarySecondView)
            id = 2131363809
            val summaryThirdView = ViewBindings.findChildViewById<View>(view, 2131363809) ?: return@run
            val summaryThird = SummaryItemBinding.bind(summaryThirdView)
            id = 2131363810
            val summaryFourthView = ViewBindings.findChildViewById<View>(view, 2131363810) ?: return@run
            val summaryFourth = SummaryItemBinding.bind(summaryFourthView)
            id = 2131363817
            val toolbar = ViewBindings.findChildViewById<View>(view, 2131363817) as Toolbar? ?: return@run
            id = 2131364062
            val periodTitle = ViewBindings.findChildViewById<View>(view, 2131364062) as TextView? ?: return@run
            id = 2131364110
            val periodStart = ViewBindings.findChildViewById<View>(view, 2131364110) as TextView? ?: return@run
            id = 2131364111
            val periodEnd = ViewBindings.findChildViewById<View>(view, 2131364111) as TextView? ?: return@run
            id = 2131364177
            val totalText = ViewBindings.findChildViewById<View>(view, 2131364177) as TextView? ?: return@run
            id = 2131364394
            val titleText = ViewBindings.findChildViewById<View>(view, 2131364394) as TextView? ?: return@run

            val root = view as ConstraintLayout
            // Slot order sets how the rest of onCreate reads the binding: second is the back
            // button, third the list, fourth the swipe layout and fourteenth the title.
            binding = ActivityLayoutBinding(
                root, closeButton, recyclerView, swipeRefresh, summaryFirst, summarySecond,
                summaryThird, summaryFourth, toolbar, periodTitle, periodStart, periodEnd,
                totalText, titleText
            )
            setContentView(root)

            ViewInsets.setListener(binding.root as ConstraintLayout, ScreenInsetsListener(this, 2))
            InsetsRequester.request(binding.root as ConstraintLayout)

            (binding.second as ImageView).setOnClickListener(BackClickListener(this, 26))
            (binding.fourteenth as TextView).text = getString(R.string.my_agency_details_title)

            (binding.third as RecyclerView).layoutManager = LinearLayoutManager(this)
            (binding.third as RecyclerView).adapter = adapter

            // A missing extra yields 0, and that 0 is then used for both the swipe refresh and the
            // first load.
            val periodId = intent.getIntExtra("period_id", 0)

            (binding.fourth as SwipeRefreshLayout).setOnRefreshListener(PeriodRefreshListener(this, periodId, 3))

            // Observation is tied to this activity's lifecycle, so updates stop once it is
            // destroyed.
            viewModel.detailData.observe(this, ArchiveObserver(DetailAction(this, 25), 2))

            val value = viewModel
            // This passes the same periodId as the swipe listener, so both load the same period;
            // the load runs in viewModelScope and is cancelled only when the view model is
            // cleared.
            CoroutineBuilders.launch(value.viewModelScope, null, DetailLoadBlock(false, value, periodId, null), 3)
            // Reached only when every lookup succeeded; any return@run skips to the throw.
            return
        }
        val resourceName = view.resources.getResourceName(id)
        // A layout without a required view fails here instead of leaving binding uninitialized.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
