package app.chat2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.dispatch3.VoiceBubbleManager
import app.country.GatewayCountryModel
import app.globalrank.async.GlobalRankAdapter
import app.media.edit.SwitchLambda
import app.network.ApiClient
import app.session2.UserSession2
import app.util3.AppUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CheckMyLantaRenResponseDto
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.feature.main.PartyCarouselView
import com.solvifen.app.feature.main.PartyCountryStripView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The main screen's home tab: the voice rooms in one page per [HomeTab] (followed users' rooms, the party rooms of the
 * chosen country, the newest rooms), with the search, create-room and rank buttons ([HomeNavClickListener]). Above the
 * party page stand its banners and country strip ([HomeUiBinder] kinds 6 and 7); a newest room shows how long ago it
 * was created (kind 0). A page loads when it is selected, when it is pulled down, and again every 30 seconds while it
 * stays active ([runHeartbeatJob]); on resume the queued tab and refresh requests run in steps
 * ([AnimationSettleCoroutine]). The user's own room ([checkMyRoom]) is kept per user by [HomeRoomCache2]; creating a
 * room goes through [checkMyLantaRen].
 */
class HomeRoomsFragment : Fragment() {

    val roomsRepo: HomeRoomCache by lazy { HomeRoomCache(requireContext().applicationContext) }

    /** The banners loaded for the header; null until the first load, which MainActivity reads as "not shown yet". */
    var banners: List<VoiceBannerDto>? = null

    /** Between onResume and onPause. */
    var isTabResumed = false

    /** A refresh asked for while the tab was not resumed; runs on the next resume. */
    var pendingRefresh = false
    var pendingTab: HomeTab? = null
    var refreshOnResume = false
    var forceRefreshOnResume = false

    /** Set when a view is created, so the first resume after it checks the user's room. */
    var viewCreated = false

    var currentTab: HomeTab = HomeTab.PARTY

    /** The tab whose heartbeat runs; the heartbeat stops once another tab is active. */
    var activeMode: HomeTab? = null

    /** The view that the running resume steps belong to; a recreated view drops stale steps. */
    var attachedView: View? = null
    var rootView: View? = null
    lateinit var viewPager: ViewPager2

    var countries: List<GatewayCountryModel> = emptyList()
    var selectedCountryId: Int? = null

    /** A country list request is running ([FetchCountryListLambda] clears it). */
    var locationRequested = false

    /** A create-room check is running ([checkMyLantaRen] clears it). */
    var creatingRoom = false

    /** The user's own room: not loaded, none, or the [OwnedRoom]. */
    var myCard: ActionCallback = MyRoomNotLoaded

    private val roomsAdapters: Map<HomeTab, GlobalRankAdapter> =
        HomeTab.entries.associateWith { GlobalRankAdapter({ room: LantaRenDto -> openRoom(room) }) }
    private val pages = HashMap<HomeTab, PageViewHolder>()

    /** Each page's state: the list's adapter, and in selectedId the progress view's own top padding while a pull moves it. */
    private val pageStates = HomeTab.entries.associateWith { tab ->
        roomsAdapters.getValue(tab).let { RoomsPageState(tab, it, null, ConcatAdapter(it)) }
    }
    private val loadJobs = HashMap<HomeTab, Job>()
    private val refreshers = HashMap<HomeTab, PullRefreshController>()
    private var heartbeatJob: Job? = null
    private var settleJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_rooms, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        viewCreated = true
        val context = requireContext()
        UserSession2.getUserId(context)?.let { myCard = HomeRoomCache2.readMyRoom(context, it) }
        view.findViewById<View>(R.id.btnHomeSearch).setOnClickListener(HomeNavClickListener(this, 0))
        view.findViewById<View>(R.id.btnHomeCreateRoom).setOnClickListener(HomeNavClickListener(this, 1))
        view.findViewById<View>(R.id.btnHomeRank).setOnClickListener(HomeNavClickListener(this, 2))
        roomsAdapters.getValue(HomeTab.NEWEST).extra = HomeUiBinder(this, 0)
        bindCountryStrip()
        val carousel = view.findViewById<PartyCarouselView>(R.id.partyHeaderCarouselView)
        carousel.onItemClick = { banner -> HomeUiBinder(this, 6)(banner) }
        banners?.let { carousel.setItems(it) }
        val partyHeader = view.findViewById<View>(R.id.partyHeader)
        viewPager = view.findViewById(R.id.homePager)
        viewPager.adapter = PagesAdapter()
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.homeTabs), viewPager) { tab, position ->
            tab.setText(TAB_TITLES[position])
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val tab = HomeTab.entries[position]
                // The banners and country strip belong to the party page.
                partyHeader.visibility = if (tab == HomeTab.PARTY) View.VISIBLE else View.GONE
                if (tab != currentTab) selectTab(tab, false, true, false)
            }
        })
        viewPager.setCurrentItem(currentTab.ordinal, false)
        // The shown tab loads with the view (its cached list first); the others load when selected.
        loadTab(currentTab, false, true, false)
        loadBanners()
        if (countries.isEmpty() && !locationRequested) {
            locationRequested = true
            viewLifecycleOwner.lifecycleScope.launch { FetchCountryListLambda(this@HomeRoomsFragment, null, false) }
        }
    }

    override fun onResume() {
        super.onResume()
        isTabResumed = true
        val view = rootView ?: return
        attachedView = view
        settleJob?.cancel()
        settleJob = viewLifecycleOwner.lifecycleScope.launch { AnimationSettleCoroutine(this@HomeRoomsFragment, view).invoke() }
        startHeartbeat(currentTab)
    }

    override fun onPause() {
        isTabResumed = false
        heartbeatJob?.cancel()
        heartbeatJob = null
        activeMode = null
        super.onPause()
    }

    override fun onDestroyView() {
        settleJob?.cancel()
        attachedView = null
        rootView = null
        pages.clear()
        refreshers.clear()
        super.onDestroyView()
    }

    /** The tab is on screen and resumed, so queued steps may touch it. */
    fun isActiveView(): Boolean = isAdded && isTabResumed && !isHidden && rootView != null

    /**
     * Shows [tab] and loads it: [resetPage] scrolls its list to the top, [showLoading] shows the page's progress view
     * while the rooms load, [forceReload] skips the cached list.
     */
    fun loadTab(tab: HomeTab, resetPage: Boolean, showLoading: Boolean, forceReload: Boolean) {
        if (tab != currentTab) selectTab(tab, resetPage, false, false)
        if (resetPage) pages[tab]?.recyclerView?.scrollToPosition(0)
        if (showLoading) pages[tab]?.progressView?.visibility = View.VISIBLE
        loadJobs.remove(tab)?.cancel()
        loadJobs[tab] = viewLifecycleOwner.lifecycleScope.launch { RoomSyncCoroutine(this@HomeRoomsFragment, tab, forceReload)() }
    }

    /**
     * Makes [tab] the current one: its page is shown, its heartbeat started; [load] also loads it. [smooth] animates
     * the pager, [force] reloads it from the network.
     */
    fun selectTab(tab: HomeTab, load: Boolean, smooth: Boolean, force: Boolean) {
        currentTab = tab
        if (::viewPager.isInitialized && viewPager.currentItem != tab.ordinal) viewPager.setCurrentItem(tab.ordinal, smooth)
        if (isTabResumed) startHeartbeat(tab)
        if (load || roomsAdapters.getValue(tab).itemCount == 0) loadTab(tab, false, true, force)
    }

    /** Reloads the current tab; [force] skips the cache. */
    fun requestRefresh(force: Boolean) = loadTab(currentTab, false, false, force)

    /** The party tab's heartbeat also keeps presence current: a realtime socket that went down is opened again. */
    fun refreshOnlineStatusIfStale() {
        lifecycleScope.launch { app.realtime.ChatRealtime.requestRefresh() }
    }

    /** Restarts the current tab's periodic reload. */
    fun restartTabLoad() = startHeartbeat(currentTab)

    /**
     * The rooms of [tab]: the cached list first (unless [force]), then the network; the new list is cached and shown.
     * The follow tab asks for the rooms of the users the signed-in user follows, the party tab for the chosen country's
     * rooms, the newest tab for the rooms of the last seven days.
     */
    suspend fun loadTabRooms(tab: HomeTab, force: Boolean) {
        val context = context ?: return
        val userId = UserSession2.getUserId(context)
        if (!force) {
            val cached = withContext(Dispatchers.IO) { HomeRoomCache2.tabCache(context, tab, userId, selectedCountryId).read() }
            val root = cached?.let { runCatching { JSONObject(it) }.getOrNull() }
            // Only the layout that writeRoomsCache writes (schema 4) is read.
            if (root != null && root.optInt("schema") == 4) {
                root.optJSONArray("rooms")?.let { showRooms(tab, HomeRoomCache2.parseLiveRooms(it)) }
            }
        }
        try {
            val api = roomsRepo.api
            val rooms = withContext(Dispatchers.IO) {
                when (tab) {
                    HomeTab.FOLLOW -> if (userId == null) emptyList() else api.getVoiceRooms(200, null, userId, null)
                    HomeTab.PARTY -> api.getVoiceRooms(200, null, null, selectedCountryId)
                    HomeTab.NEWEST -> api.getVoiceRooms(200, 7, null, null)
                }
            }
            showRooms(tab, rooms)
            withContext(Dispatchers.IO) { writeRoomsCache(this@HomeRoomsFragment, tab, userId, selectedCountryId, rooms) }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // A failed load keeps what the page shows.
        } finally {
            refreshers[tab]?.scheduleHide()
            pages[tab]?.progressView?.visibility = View.GONE
            pages[tab]?.let { updateEmptyState(tab, it) }
        }
    }

    /** The user's own room, fetched and kept for the next start; a failed fetch keeps what is known. */
    fun checkMyRoom() {
        val context = context ?: return
        val userId = UserSession2.getUserId(context) ?: return
        lifecycleScope.launch {
            val response = try {
                withContext(Dispatchers.IO) { loadData(userId) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                return@launch
            }
            val card = toMyRoomCard(response)
            updateMyCard(card)
            withContext(Dispatchers.IO) { HomeRoomCache2.saveMyRoom(context, userId, card) }
        }
    }

    fun toMyRoomCard(response: CheckMyLantaRenResponseDto): ActionCallback {
        val room = response.room
        return if (response.has_room && room != null) {
            OwnedRoom(room.room_id, room.title, room.live_image, null, room.has_password)
        } else {
            ActionCallbackNone
        }
    }

    fun updateMyCard(card: ActionCallback) {
        myCard = card
    }

    /** The create-room button: the user's room opens if there is one, else the create-room sheet. */
    fun onCreateRoomClicked() {
        if (creatingRoom) return
        val context = context ?: return
        creatingRoom = true
        lifecycleScope.launch { checkMyLantaRen(UserSession2.getUserId(context), this@HomeRoomsFragment, context) }
    }

    fun showDialogSafely(dialog: DialogFragment, tag: String) {
        if (!isAdded || childFragmentManager.isStateSaved) return
        dialog.show(childFragmentManager, tag)
    }

    fun showBottomSheet(sheet: DialogFragment, tag: String) = showDialogSafely(sheet, tag)

    fun openIntent(intent: Intent) = startActivity(intent)

    fun onCountriesLoaded(response: CountryListResponseDto) {
        countries = response.countries.map { with(AppUtils) { it.toCountryInfo() } }
        if (selectedCountryId == null) setSelectedCountry(response.suggested_country_id)
        bindCountryStrip()
    }

    /** The country strip shows the loaded countries and the chosen one; a tap on it comes back to [setSelectedCountry]. */
    private fun bindCountryStrip() {
        rootView?.findViewById<PartyCountryStripView>(R.id.partyCountryStripView)?.let { HomeUiBinder(this, 7)(it) }
    }

    /** A country chip (null: all countries): the party tab reloads for it. */
    fun setSelectedCountry(countryId: Int?) {
        if (countryId == selectedCountryId) return
        selectedCountryId = countryId
        bindCountryStrip()
        roomsAdapters.getValue(HomeTab.PARTY).replaceItems(emptyList())
        loadTab(HomeTab.PARTY, true, true, false)
    }

    private fun loadBanners() {
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val loaded = withContext(Dispatchers.IO) {
                    ApiClient.homeVoiceApi().getVoiceBanners().also { runCatching { HomeRoomCache2.saveBannerCache(context, it) } }
                }
                banners = loaded
                rootView?.findViewById<PartyCarouselView>(R.id.partyHeaderCarouselView)?.setItems(loaded)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // No banners: the header stays as it is.
            }
        }
    }

    private fun startHeartbeat(tab: HomeTab) {
        if (activeMode == tab && heartbeatJob?.isActive == true) return
        heartbeatJob?.cancel()
        activeMode = tab
        heartbeatJob = lifecycleScope.launch { runHeartbeatJob(this@HomeRoomsFragment, tab) }
    }

    private fun showRooms(tab: HomeTab, rooms: List<LantaRenDto>?) {
        if (rooms == null) return
        roomsAdapters.getValue(tab).replaceItems(rooms)
    }

    private fun updateEmptyState(tab: HomeTab, page: PageViewHolder) {
        val empty = roomsAdapters.getValue(tab).itemCount == 0
        page.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun openRoom(room: LantaRenDto) {
        val context = context ?: return
        VoiceBubbleManager.openRoom(context, room.room_id, null, 8)
    }

    /** One page per [HomeTab], each a list of its rooms. */
    private inner class PagesAdapter : RecyclerView.Adapter<PageViewHolder>() {
        override fun getItemCount(): Int = HomeTab.entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
            PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_page, parent, false))

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            val tab = HomeTab.entries[position]
            pages[tab] = holder
            holder.recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
            val state = pageStates.getValue(tab)
            holder.recyclerView.adapter = state.concatAdapter
            holder.progressView.visibility = View.GONE
            // A pull past the trigger reloads the page from the network; the load's end hides the refresh header.
            refreshers[tab]?.scheduleHide()
            state.selectedId = null
            val party = tab == HomeTab.PARTY
            refreshers[tab] = setupPullRefresh(
                holder.refreshLayout,
                holder.itemView.findViewById(R.id.refreshHeader),
                holder.itemView.findViewById(R.id.refreshHeaderContent),
                ActionDispatcher(holder, 0) as () -> Boolean,
                SwitchLambda(state, 11, holder) as (Int) -> Unit,
                { loadTab(tab, false, false, true) },
                // The party page pulls shorter than the other pages.
                RefreshConfig(
                    if (party) 40.0f else 48.0f,
                    if (party) 32.0f else 44.0f,
                    if (party) 28.0f else 34.0f,
                    if (party) 32.0f else 38.0f,
                    if (party) 32.0f else 38.0f,
                ),
            )
            updateEmptyState(tab, holder)
        }
    }

    companion object {
        /** The tabs' titles, in [HomeTab]'s order. */
        private val TAB_TITLES = intArrayOf(R.string.home_tab_follow, R.string.home_tab_party, R.string.home_tab_newest)
    }
}
