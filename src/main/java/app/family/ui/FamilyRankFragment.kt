/*
 * Shows a ranking of families as a podium of the top three above a list, with both adapters joined
 * in one RecyclerView through a ConcatAdapter. onViewCreated sets up window insets, the adapters,
 * touch handling inside an enclosing ViewPager2 and pull-to-refresh, and onResume then starts the
 * first load once per view. loadRankings binds a recent in-memory cache entry right away, keyed by
 * user id and period, then cancels any earlier load and starts a background one in the view
 * lifecycle scope. The companion holds the process-wide cache map and the helpers that store,
 * read, parse and serialize entries. onDestroyView cancels the load and clears view state, so a
 * recreated view loads again.
 */
package app.family.ui

import com.solvifen.app.R
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.chat2.PodiumAdapter
import app.logtable.TableScrollListener
import app.core.refresh.SwipeTouchListener
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.session2.UserSession2
import app.ui.binding.FragmentFamilyRankBinding
import app.ui.loading.LoadingOverlayHelper
import app.util3.AppUtils
import com.solvifen.app.core.network.model.RankFramesDto
import com.solvifen.app.core.ui.PullRefreshLayout
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class FamilyRankFragment : Fragment(R.layout.fragment_family_rank) {

    val viewModel by lazy(FamilyListAction(this, 0))
    lateinit var adapter: FamilyListAdapter
    var rankFrames: RankFramesDto? = null
    lateinit var podiumAdapter: PodiumAdapter
    /**
     * Guards onResume so the first load runs once per view; onDestroyView resets it so a recreated
     * view starts its own load.
     */
    var initialLoadStarted = false

    var binding: FragmentFamilyRankBinding? = null
    /**
     * The running background load; loadRankings cancels it before replacing it, and onDestroyView
     * cancels it too.
     */
    var loadJob: Job? = null
    lateinit var swipeRefresh: PullRefreshLayout
    var contentLayout: ConstraintLayout? = null

    /** The content's own top padding, kept before the first offset is added to it. */
    var cachedPaddingTop: Int? = null
    var refreshController: PullRefreshController? = null
    var lastRequestId: Int? = null
    /**
     * stopPendingRefresh acts only while this is true, and it clears the flag.
     */
    var refreshPending: Boolean = false
    /**
     * Set when loadRankings binds a cache entry; reset when the view is destroyed.
     */
    var hasCachedData: Boolean = false


    /**
     * The job is cancelled and the refresh state reset while swipeRefresh and the controller are
     * still reachable; the view-scoped fields are cleared after super so none of them outlive the
     * destroyed view.
     */
    override fun onDestroyView() {
        loadJob?.cancel()
        loadJob = null
        refreshPending = false
        refreshController?.cancelHide()
        // swipeRefresh is lateinit and only assigned in onViewCreated, so the check avoids an
        // exception when no view was set up, and runCatching swallows any failure from resetState.
        if (::swipeRefresh.isInitialized) {
            runCatching { swipeRefresh.resetState() }
        }
        super.onDestroyView()
        refreshController = null
        lastRequestId = null
        contentLayout = null
        rankFrames = null
        hasCachedData = false
        initialLoadStarted = false
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // binding is null before onViewCreated and after onDestroyView, so no load starts without
        // a view.
        if (binding != null && !initialLoadStarted) {
            initialLoadStarted = true
            loadRankings(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentFamilyRankBinding.bind(view)
        this.binding = binding
        // Captured once so each insets pass adds the bar height to the original padding instead of
        // stacking; 16 px padding with a 48 px bar gives 64 px on every pass.
        val paddingBottom = binding.recyclerView.paddingBottom
        // The list keeps its own bottom padding above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.recyclerView.updatePadding(bottom = paddingBottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
        adapter = FamilyListAdapter(FamilyActionHandler(this, 0))
        podiumAdapter = PodiumAdapter(FamilyActionHandler(this, 1))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.recyclerView.itemAnimator = null
        // The podium adapter comes first, so its item 0, which bindPodium and showRankings
        // refresh, sits above the list.
        binding.recyclerView.adapter = ConcatAdapter(podiumAdapter, adapter)

        // Find the enclosing ViewPager2, if any
        var parent = view.parent
        // The walk stops at a ViewPager2 or at the first parent that is not a View, such as the
        // view root, in which case the cast yields null.
        while (parent is View && parent !is ViewPager2) {
            parent = parent.parent
        }
        val pager = parent as? ViewPager2
        if (pager != null) {
            val touchTarget: View = binding.recyclerView
            val touchSlop = ViewConfiguration.get(touchTarget.context).scaledTouchSlop
            // Ref holders let the one listener keep the start point and the decided flag across
            // touch events.
            val startX = Ref.FloatRef()
            val startY = Ref.FloatRef()
            val decided = Ref.BooleanRef()
            touchTarget.setOnTouchListener(
                SwipeTouchListener(startX, startY, decided, pager, touchSlop, touchTarget)
            )
            binding.recyclerView.addOnScrollListener(TableScrollListener(pager, 19))
        }

        swipeRefresh = binding.swipeRefresh
        val content = binding.content
        contentLayout = content
        // The controller is kept so stopPendingRefresh and onDestroyView can cancel its hide step.
        refreshController = setupPullRefresh(
            swipeRefresh,
            content,
            binding.refreshHeader,
            { FamilyListAction(this, 1)() as Boolean },
            { offset -> FamilyActionHandler(this, 2)(offset) },
            { FamilyListAction(this, 2)() },
            RefreshConfig(48.0f, refreshingHoldDistance = 34.0f, nudgeStart = 38.0f, nudgeEnd = 38.0f)
        )
        swipeRefresh.setOnHorizontalSwipe(null)
    }

    // ── SUPPORTING FUNCTIONS ──────────────────────────────────
    fun stopPendingRefresh() {
        if (refreshPending) {
            refreshPending = false
            refreshController?.cancelHide()
        }
    }

    fun bindPodium(frames: RankFramesDto?) {
        val podium = podiumAdapter
        // When normalizeHttpsUrl returns null, the raw frame value is used instead.
        val top1 = AppUtils.normalizeHttpsUrl(frames?.top1) ?: frames?.top1
        val top2 = AppUtils.normalizeHttpsUrl(frames?.top2) ?: frames?.top2
        val top3 = AppUtils.normalizeHttpsUrl(frames?.top3) ?: frames?.top3
        podium.firstLabel = top1
        podium.secondLabel = top2
        podium.thirdLabel = top3
        podium.notifyItemChanged(0)
    }

    // ── SETUP FUNCTIONS ───────────────────────────────────────
    fun loadRankings(forceRefresh: Boolean) {
        // A missing argument gives "new"; trimming and lowercasing make " Week " and "week" share
        // one cache key.
        val rawPeriod = arguments?.getString("period") ?: "new"
        val period = rawPeriod.trim().lowercase()

        // ── Load from cache and bind immediately ──────────────────
        val cached = if (!forceRefresh) {
            val userId = UserSession2.getUserId(requireContext())
            if (userId != null) {
                val key = cacheKey(userId, period)
                // Entries older than five minutes are ignored
                rankCache[key]?.takeIf { System.currentTimeMillis() - it.cachedAtMs <= 300_000L }
            } else null
        } else null
        // Cached data fills the screen before the background load finishes; that load receives the
        // same entry.
        if (cached != null) {
            hasCachedData = true
            bindPodium(cached.rankFrames)
            showRankings(cached.rest, cached.podium)
        }

        // ── Start the background load ──────────────────
        loadJob?.cancel()
        LoadingOverlayHelper.hideLoading(binding!!.overlay.primary)
        // The viewLifecycleOwner scope also cancels the job when the view is destroyed.
        loadJob = viewLifecycleOwner.lifecycleScope.launch { loadFamilyRank(cached, forceRefresh, period) }
    }

    fun showRankings(items: ArrayList<FamilyRankModel>, topThree: List<FamilyRankModel>) {
        binding!!.title.setText(R.string.empty)
        binding!!.title.isVisible = false

        podiumAdapter.apply {
            // Caps the podium at three families; shorter lists pass through unchanged.
            this.top3 = topThree.take(3).take(3)
            notifyItemChanged(0)
        }

        adapter.apply {
            // Gets the podium count, 0 to 3, so two top families give 2; existing rows are then
            // rebound so they pick up the new value.
            selectedUserId = topThree.take(3).size.coerceAtLeast(0)
            if (itemCount > 0) {
                notifyItemRangeChanged(0, itemCount)
            }
        }
        adapter.submitList(items as List<Any>)

        // The title serves as the empty message: it shows only when both the podium and the list
        // are empty.
        val hasData = topThree.isNotEmpty() || items.isNotEmpty()
        binding!!.title.isVisible = !hasData
        // Ends a pending pull-to-refresh once data is on screen.
        stopPendingRefresh()
    }

    /**
     * Empties the podium and the list and shows the unknown-error text; unlike showRankings, it
     * leaves refreshPending as it is.
     */
    fun showPlaceholder() {
        podiumAdapter.apply {
            top3 = emptyList<FamilyRankModel>().take(3)
            notifyItemChanged(0)
        }

        adapter.apply {
            selectedUserId = 0
            if (itemCount > 0) {
                notifyItemRangeChanged(0, itemCount)
            }
        }
        adapter.submitList(emptyList())
        binding!!.title.setText(R.string.error_unknown)
        binding!!.title.isVisible = true
    }

    companion object {
        /**
         * Shared by all instances for the life of the process, and this class only adds entries,
         * so old entries are skipped by the age check in loadRankings rather than removed.
         */
        @JvmField val rankCache = LinkedHashMap<String, RankCacheEntry>()
        /**
         * User 42 and period "week" give family_rank_v3_period_scoped_contributions_42_week.
         */
        fun cacheKey(userId: Int, period: String) =
            "family_rank_v3_period_scoped_contributions_${userId}_$period"

        // Stores the snapshot in the in-memory cache and hands it to the
        // disk writer on the IO dispatcher.
        suspend fun FamilyRankFragment.fetchAndCache(
            period: String,
            topThree: List<FamilyRankModel>,
            ranks: ArrayList<FamilyRankModel>,
            frames: RankFramesDto?
        ) {
            // Returns without caching when the fragment is detached or no user id is known.
            val context = context ?: return
            val userId = UserSession2.getUserId(context) ?: return
            val key = cacheKey(userId, period)
            // The timestamp stored here is what the five-minute check in loadRankings compares
            // against.
            val snapshot = RankCacheEntry(userId, period, topThree, ranks, frames, System.currentTimeMillis())
            rankCache[key] = snapshot
            val appContext = context.applicationContext
            writeRankCache(appContext, key, snapshot)
        }

        // Reads the stored family-rank snapshot for the given period and
        // current user on the IO dispatcher and puts it into the in-memory
        // cache. Returns null when nothing was read.
        suspend fun FamilyRankFragment.loadEntry(period: String): RankCacheEntry? {
            // Unlike fetchAndCache, requireContext throws when the fragment is detached.
            val userId = UserSession2.getUserId(requireContext()) ?: return null
            val appContext = requireContext().applicationContext
            val key = cacheKey(userId, period)
            val cachedEntry: RankCacheEntry? = readRankCache(appContext, key, userId, period)
            cachedEntry?.let { rankCache[key] = it }
            return cachedEntry
        }

        /**
         * Null or non-object elements are skipped, missing numbers become 0 and a missing name
         * becomes empty; a logo that is JSON null or blank becomes null, so {"logo":" "} yields a
         * null logo.
         */
        fun parseFamilies(response: JSONArray): ArrayList<FamilyRankModel> {
            val result = ArrayList<FamilyRankModel>(response.length())
            for (i in 0 until response.length()) {
                val obj = response.optJSONObject(i) ?: continue
                result.add(
                    FamilyRankModel(
                        familyId = obj.optInt("familyId", 0),
                        name = obj.optString("name", ""),
                        logo = (obj.takeIf { !it.isNull("logo") }?.optString("logo", ""))
                            ?.takeIf { it.isNotBlank() },
                        level = obj.optInt("level", 0),
                        score = obj.optInt("score", 0),
                    )
                )
            }
            return result
        }

        /**
         * Mirrors the fields read by parseFamilies; a null logo is written as JSONObject.NULL,
         * which parseFamilies reads back as null.
         */
        fun FamilyRankModel.toJson(): JSONObject = JSONObject()
            .put("familyId", familyId)
            .put("name", name)
            .put("logo", logo ?: JSONObject.NULL)
            .put("level", level)
            .put("score", score)
    }
}
