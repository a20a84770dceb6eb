/*
 * Shows the gifts a user has received in a four-column grid that can be pulled to refresh.
 * onCreate reads the owner id from the intent and binds the views by hand through
 * UserGiftsBinding. It then wires the refresh controller to UserGiftsCheckAction objects and
 * starts a load, both through a lifecycle coroutine and through a direct action call. Loaded lists
 * come back through showGifts, which passes them to the adapter and toggles the empty text.
 */
package com.solvifen.app.feature.profile.userhome

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.badge.GiftSummaryModel
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.logtable.GiftsAdapter
import app.profile.ui.ProfileViewModel
import app.profile.ui.UserGiftsCheckAction
import app.profile.ui.UserGiftsLoadCoroutine
import com.solvifen.app.R
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlinx.coroutines.launch

/**
 * All the gifts a user has received (opened from the user page's gifts row with the
 * "extra_owner_user_id" extra). The list comes from ProfileViewModel.loadPage; pulling down loads
 * it again.
 */
class UserGiftsActivity : BaseActivity() {
    lateinit var binding: UserGiftsBinding
    /**
     * Stays 0 when the intent has no "extra_owner_user_id" extra.
     */
    var ownerUserId = 0
    /**
     * Created on first access, so ViewModelProvider is only asked for the ViewModel once the
     * activity is running.
     */
    val viewModel: Lazy<ProfileViewModel> = lazy { ViewModelProvider(this)[ProfileViewModel::class.java] }
    lateinit var pullRefresh: PullRefreshController
    private val giftsAdapter = GiftsAdapter(2131558844, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownerUserId = intent.getIntExtra("extra_owner_user_id", 0)
        binding = UserGiftsBinding.bind(layoutInflater.inflate(R.layout.activity_user_gifts, null))
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }
        // Four gift cells per row.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = giftsAdapter
        // The casts let action 0 act as the can-scroll-up check and action 1 as the refresh
        // callback; the middle callback is a no-op.
        @Suppress("UNCHECKED_CAST")
        pullRefresh = setupPullRefreshDefault(
            binding.pullRefreshLayout,
            binding.recyclerView,
            binding.refreshIndicator,
            UserGiftsCheckAction(this, 0) as () -> Boolean,
            { },
            UserGiftsCheckAction(this, 1) as () -> Unit,
        )
        lifecycleScope.launch { UserGiftsLoadCoroutine(this@UserGiftsActivity) }
        // Action 1, the same one a pull runs, is invoked at once alongside the launched coroutine.
        UserGiftsCheckAction(this, 1).invoke()
    }

    /** Shows the loaded gifts, or the empty text when there are none. */
    fun showGifts(gifts: List<GiftSummaryModel>) {
        giftsAdapter.submitList(gifts)
        // An empty list shows the empty text; any other list hides it.
        binding.emptyText.visibility = if (gifts.isEmpty()) View.VISIBLE else View.GONE
    }

    class UserGiftsBinding(
        val root: View,
        val backButton: View,
        val pullRefreshLayout: PullRefreshLayout,
        val recyclerView: RecyclerView,
        val refreshIndicator: View,
        val emptyText: TextView,
    ) {
        companion object {
            /**
             * Finds each child by id inside the inflated root, so the layout must contain all five
             * ids.
             */
            fun bind(root: View) = UserGiftsBinding(
                root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.pullRefreshLayout),
                root.findViewById(R.id.recyclerView),
                root.findViewById(R.id.refreshIndicator),
                root.findViewById(R.id.emptyText),
            )
        }
    }
}
