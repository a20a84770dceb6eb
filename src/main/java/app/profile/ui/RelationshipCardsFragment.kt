/*
 * Shows a paged list of a user's relationship cards, either the signed-in user's or the user given
 * by the arg_target_user_id argument. onCreate resolves the target and whether it is the viewer.
 * onViewCreated wires the API, dispatcher, cache and controller into a FeedLoader adapter and
 * starts the first load. reload resets paging and clears the list. fetchPage blocks overlapping or
 * exhausted loads before launching loadMore in the lifecycle scope. updateEmptyState toggles the
 * empty view from the adapter's item count.
 */
package app.profile.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ViewActionHandler
import feature.post.FeedController
import sdk.gameimpl.TaggedHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.network.ProfileApi
import app.logtable.TableScrollListener
import app.dispatch4.MultiTypeDispatcher
import results.ActivityResultHandler
import app.session2.UserSession2
import app.tasks.FeedLoader

class RelationshipCardsFragment : Fragment() {
    /**
     * Registered in the initializer, because registerForActivityResult must be called before the
     * fragment reaches the started state.
     */
    val launcher: ActivityResultLauncher<Intent>
    lateinit var adapter: FeedLoader
    /**
     * hasMore and isLoading together gate fetchPage: a request starts only when no load is running
     * and more pages remain.
     */
    var hasMore: Boolean = true
    var isLoading: Boolean = false
    var isSelf: Boolean = false
    val pageSize: Int = 10
    var targetUserId: Int = 0
    var page: Int = 1
    lateinit var rv: RecyclerView
    lateinit var repo: MultiTypeDispatcher
    private var loadJob: Job? = null

    init {
        val activityResultCallback = ActivityResultHandler(this, 28)
        launcher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), activityResultCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var targetId = 0
        super.onCreate(savedInstanceState)
        val args = getArguments()
        if (args != null) {
            targetId = args.getInt("arg_target_user_id", 0)
        }
        this.targetUserId = targetId
        val ctx: Context = requireContext()
        val owner = UserSession2.getUserId(ctx)
        // A target id of 0 stands for the signed-in user.
        this.isSelf = targetId == 0 || (owner != null && targetId == owner)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131558654, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recycler = view.findViewById<RecyclerView>(2131364284)
        this.rv = recycler
        val requireContext: Context = requireContext()
        this.repo = MultiTypeDispatcher(requireContext, 24)
        val cache = TaggedHolder(requireContext(), 24)
        val userId = UserSession2.getUserId(requireContext()) ?: 0
        val api = ApiClient.build(requireContext()).create(ProfileApi::class.java)
        val controller = FeedController(this, repo, cache, api, ViewActionHandler(this, 18), false)
        this.adapter = FeedLoader(userId, controller)
        controller.launchUpdates(ReloadAction(this, 0), ReloadAction(this, 1))
        val titleView = view.findViewById<TextView>(2131365118)
        titleView.setText(if (isSelf) 2131888810 else 2131888809)
        recycler.setLayoutManager(LinearLayoutManager(requireContext()))
        recycler.setAdapter(adapter)
        recycler.addOnScrollListener(TableScrollListener(this, 5))
        reload()
    }

    fun reload() {
        // The previous request is cancelled and isLoading is cleared first. Otherwise fetchPage
        // would return early while an old load is still marked as running.
        loadJob?.cancel()
        this.isLoading = false
        this.page = 1
        this.hasMore = true
        adapter.updateItems(emptyList())
        fetchPage(true)
    }

    fun fetchPage(showSpinner: Boolean) {
        if (this.isLoading || !this.hasMore) return
        this.isLoading = true
        val v = getView()
        if (v != null) {
            val loading = v.findViewById<View>(2131363985)
            // showSpinner only affects this indicator, and paging works the same either way.
            if (loading != null) loading.setVisibility(if (showSpinner) View.VISIBLE else View.GONE)
        }
        loadJob = lifecycleScope.launch(block = loadMore())
    }

    fun updateEmptyState() {
        val v = getView()
        if (v != null) {
            val empty = v.findViewById<View>(2131362709)
            // getView is null once the view is destroyed, so this does nothing then. Otherwise the
            // empty view shows exactly when the adapter has no items.
            if (empty != null) empty.setVisibility(if (adapter.items.size == 0) View.VISIBLE else View.GONE)
        }
    }
}
