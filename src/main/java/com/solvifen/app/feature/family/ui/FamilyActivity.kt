/*
 * Decides at startup whether to skip this screen. It rebuilds a membership snapshot from the
 * "family_entry" preferences and copies it into FamilyStateCache. If an active membership was
 * checked less than a minute ago, it forwards to FamilyDetailActivity. Otherwise it binds the
 * layout view by view, wires the listeners, and either shows content at once from a cached
 * non-active state or hides it behind a loading overlay; both paths then launch
 * routeToFamilyState. showFamilyContent, setContentVisible, applySearchMode and exitSearch share
 * the searchActive and tabsInitialized flags, so the subtitle icon's visibility depends on the
 * order they run, and all of them need binding, which only onCreate assigns.
 */
package com.solvifen.app.feature.family.ui

import com.google.android.material.tabs.TabLayoutMediator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.BaseActivity
import app.ui.binding.MultiLayoutRowBinding
import cache.FamilyStateCache
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import app.chat2.ActionDispatcher
import app.broker.agency.EditorActionHandler
import app.family.FamilyApi
import app.family.MembershipCheckResult
import app.family.MembershipCheckSnapshot
import app.family.ui.FamilyActivityCallbacks
import app.family.ui.FamilyActivityClickListener
import app.family.ui.routeToFamilyState
import app.dispatch4.MultiTypeDispatcher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.launch
import app.ui.loading.LoadingOverlayHelper
import app.caldelia.TabPagerAdapter
import app.session2.UserSession2
import app.globalrank.async.TabSelectionHandler
import androidx.viewbinding.ViewBindings

/**
 * Family entry screen with rank tabs and a family search field.
 *
 * A fresh cached active membership (checked less than a minute ago) redirects
 * straight to [FamilyDetailActivity].
 */
class FamilyActivity : BaseActivity() {
    /**
     * Assigned only in onCreate and only when the activity is not redirected, so touching any view
     * method before that, or after a redirect, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MultiLayoutRowBinding
    var lastUserId: Int? = null
    var lastFamilyId: Int? = null
    /**
     * Keeps the adapter, tab mediator and tab-selection listener from being attached more than
     * once when showFamilyContent is called again, which would otherwise stack a second listener.
     */
    var tabsInitialized: Boolean = false
    /**
     * While true, Back closes the search instead of the screen, and the subtitle icon is kept
     * hidden by applySearchMode and setContentVisible; exitSearch resets it.
     */
    var searchActive: Boolean = false

    /**
     * Built on first access from ActionDispatcher(this, 5).invoke(); if that result is not a
     * FamilyApi, the cast throws at that first use.
     */
    internal val viewModel: Lazy<FamilyApi> = lazy { ActionDispatcher(this, 5).invoke() as FamilyApi }
    /**
     * Refreshed in showFamilyContent from the cached state for the current user, falling back to
     * "unknown" when there is none.
     */
    var membershipState: String = "unknown"
    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity is started; results are handled by FamilyActivityCallbacks.
     */
    val launcher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), FamilyActivityCallbacks(this))

    /**
     * Toggles between default (light) and search (dark) visual modes.
     *
     * @param active `true` for dark background / light icons/text.
     */
    fun applySearchMode(active: Boolean) {
        // The dark branch reveals the subtitle icon only when the header is shown and search is
        // off. The light branch leaves subtitle and action icon tints and visibility as they were.
        if (active) {
            (binding.rootView as ConstraintLayout).setBackgroundResource(R.drawable.bg_chat_theme_gradient)
            (binding.headerBinding as ConstraintLayout).setBackgroundResource(R.drawable.bg_dialog)
            (binding.avatarView as ImageView).imageTintList = ColorStateList.valueOf(getColor(R.color.avatar_status_text))
            (binding.subtitleView as ImageView).imageTintList = ColorStateList.valueOf(getColor(R.color.avatar_status_text))
            (binding.actionView as ImageView).imageTintList = ColorStateList.valueOf(getColor(R.color.avatar_status_text))
            (binding.titleView as TextView).setTextColor(getColor(R.color.avatar_status_text))
            (binding.dividerView as View).setBackgroundColor(getColor(R.color.black))
            if ((binding.headerBinding as ConstraintLayout).visibility == View.VISIBLE && !searchActive) {
                (binding.subtitleView as ImageView).visibility = View.VISIBLE
            }
        } else {
            (binding.rootView as ConstraintLayout).setBackgroundResource(R.color.avatar_status_text)
            (binding.headerBinding as ConstraintLayout).setBackgroundResource(android.R.color.transparent)
            (binding.avatarView as ImageView).imageTintList = ColorStateList.valueOf(getColor(R.color.family_title))
            (binding.titleView as TextView).setTextColor(getColor(R.color.family_title))
            (binding.dividerView as View).setBackgroundColor(getColor(R.color.divider_light))
        }
    }

    /** Leaves search mode: clears and hides the search field and restores the title. */
    fun exitSearch() {
        // The flag is cleared before anything else so that later visibility checks treat the
        // screen as out of search.
        searchActive = false
        (binding.countView as AppCompatEditText).setText("")
        (binding.countView as AppCompatEditText).clearFocus()
        // clearFocus has already run, so currentFocus may be null and hideKeyboard falls back to
        // the search field's window token.
        hideKeyboard()
        (binding.countView as AppCompatEditText).visibility = View.GONE
        (binding.actionView as ImageView).visibility = View.GONE
        (binding.titleView as TextView).visibility = View.VISIBLE
        // When called from setContentVisible(false), the header is already GONE, so the subtitle
        // icon stays hidden.
        if ((binding.headerBinding as ConstraintLayout).visibility == View.VISIBLE) {
            (binding.subtitleView as ImageView).visibility = View.VISIBLE
        }
    }

    /** Programmatically closes the soft keyboard. */
    fun hideKeyboard() {
        // Any view attached to the window yields the same token, so the search field works as a
        // fallback when nothing has focus.
        val view = currentFocus ?: (binding.countView as AppCompatEditText)
        // The safe cast leaves the keyboard alone, rather than crashing, if the service is not an
        // InputMethodManager.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Starts the family state load in the lifecycle scope.
     *
     * @param showLoadingInitially Passed on to [FamilyStateLoadCoroutine].
     */
    fun loadFamilyData(showLoadingInitially: Boolean) {
        // Each call starts a separate coroutine with nothing to deduplicate them; lifecycleScope
        // cancels it when the activity is destroyed.
        lifecycleScope.launch { routeToFamilyState(showLoadingInitially) }
    }

    /**
     * Shows the main content based on membership state.
     *
     * Wires up the rank tabs and ViewPager on the first call.
     *
     * @param allowBrowse Whether the bottom button is enabled.
     */
    fun showFamilyContent(allowBrowse: Boolean) {
        // A missing session id becomes 0, so only a cached state stored for user 0 would match; a
        // cache for another user is ignored.
        val userId = UserSession2.getUserId(this) ?: 0
        val cache = FamilyStateCache.cachedFamilyState?.takeIf { it.userId == userId }
        membershipState = cache?.membershipState ?: "unknown"

        // The header is made visible before applySearchMode(true) runs, so its header check passes
        // and the subtitle icon appears unless search is active.
        setContentVisible(true)
        applySearchMode(true)

        if (!tabsInitialized) {
            val adapter = TabPagerAdapter(this, 3)
            (binding.extraBinding as ViewPager2).adapter = adapter
            (binding.extraBinding as ViewPager2).apply {
                offscreenPageLimit = 1
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                overScrollMode = View.OVER_SCROLL_NEVER
                (getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
            }
            // The autoRefresh flag set to true keeps the tabs in step with adapter changes, and
            // FamilyActivityCallbacks supplies each tab's configuration.
            TabLayoutMediator(binding.statusView as TabLayout, binding.extraBinding as ViewPager2, true, FamilyActivityCallbacks(this)).attach()
            (binding.statusView as TabLayout).addOnTabSelectedListener(TabSelectionHandler(this, 4))
            tabsInitialized = true
        }

        (binding.bottomView as MaterialCardView).visibility = View.VISIBLE
        (binding.extraBinding as ViewPager2).visibility = View.VISIBLE
        (binding.badgeView as AppCompatButton).visibility = View.VISIBLE
        (binding.badgeView as AppCompatButton).isEnabled = allowBrowse
        (binding.badgeView as AppCompatButton).alpha = if (allowBrowse) 1.0f else 0.6f

        // The overlay is hidden last, so it covers the screen until the content has been made
        // visible.
        LoadingOverlayHelper.hideLoading((binding.footerView as MultiTypeDispatcher).primary as LoadingOverlayView)
    }

    /**
     * Shows/hides header, divider, and search EditText.
     *
     * **Special handling**: When hiding header while in search mode, auto-exits
     * search to restore normal visual state.
     */
    fun setContentVisible(visible: Boolean) {
        val headerVisibility = if (visible) View.VISIBLE else View.GONE
        (binding.headerBinding as ConstraintLayout).visibility = headerVisibility
        (binding.dividerView as View).visibility = headerVisibility

        // exitSearch runs after the header is set to GONE, so its own subtitle restore is skipped;
        // the next line sets the final subtitle state either way.
        if (!visible && searchActive) {
            exitSearch()
        }

        (binding.subtitleView as ImageView).visibility = if (visible && !searchActive) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // Back first leaves search mode and consumes the press; a second press closes the screen.
        if (searchActive) {
            exitSearch()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = UserSession2.getUserId(this) ?: 0
        // Membership snapshot persisted for the current user, if any
        val snapshot = run {
            // A user id of zero or below never gets a snapshot, so the redirect check below fails
            // and the cache is left untouched.
            if (userId <= 0) return@run null
            val sharedPreferences = getSharedPreferences("family_entry", Context.MODE_PRIVATE)
            // Stored data for a different user is ignored; the default of 0 never matches a
            // positive id.
            if (sharedPreferences.getInt("user_id", 0) != userId) return@run null
            val familyId = sharedPreferences.getInt("my_family_id", -1)
            // A value of -1 means no family id was stored, while 0 passes through.
            if (familyId == -1) return@run null
            val checkedAtMs = sharedPreferences.getLong("checked_at_ms", 0L)
            // A blank or missing state is derived from the family id: 12 gives "active_member",
            // and 0 or -5 gives "no_family".
            val storedState = sharedPreferences.getString("membership_state", null)?.takeIf { !it.isBlank() }
                ?: if (familyId > 0) "active_member" else "no_family"
            // Each pending id is null when its key is absent, which separates "not stored" from a
            // stored 0.
            val pendingCreateFamilyId = if (sharedPreferences.contains("pending_create_family_id"))
                sharedPreferences.getInt("pending_create_family_id", 0) else null
            val pendingJoinFamilyId = if (sharedPreferences.contains("pending_join_family_id"))
                sharedPreferences.getInt("pending_join_family_id", 0) else null
            val pendingJoinRequestId = if (sharedPreferences.contains("pending_join_request_id"))
                sharedPreferences.getInt("pending_join_request_id", 0) else null
            MembershipCheckSnapshot(
                userId,
                familyId,
                storedState,
                pendingCreateFamilyId,
                pendingJoinFamilyId,
                pendingJoinRequestId,
                checkedAtMs
            )
        }

        if (snapshot != null) {
            // Replaces whatever the in-memory cache held with the snapshot read from disk.
            FamilyStateCache.cachedFamilyState = MembershipCheckResult(
                userId = snapshot.userId,
                familyId = snapshot.familyId,
                membershipState = snapshot.membershipState,
                pendingCreateFamilyId = snapshot.pendingCreateFamilyId,
                pendingJoinFamilyId = snapshot.pendingJoinFamilyId,
                pendingJoinRequestId = snapshot.pendingJoinRequestId,
                checkedAtMs = snapshot.checkedAtMs
            )
        }

        // Example: family 12, state "active_member", checked 30,000 ms ago redirects; checked
        // 90,000 ms ago it does not. A missing timestamp defaults to 0 and is always stale.
        val isFreshJoinedState = snapshot != null &&
                snapshot.familyId > 0 &&
                snapshot.membershipState.startsWith("active_") &&
                (System.currentTimeMillis() - snapshot.checkedAtMs) < 60_000L

        if (isFreshJoinedState) {
            // Returning before inflation means binding is never assigned on this path.
            startActivity(Intent(this, FamilyDetailActivity::class.java).putExtra("open_my_family", true))
            finish()
            return
        }

        val root = layoutInflater.inflate(2131558445, null, false)
        // Each lookup first records its ID here, so if that lookup returns null, the exception
        // names the view that was absent.
        var missingId = 2131362071
        val inflated = run {
            val avatarView = ViewBindings.findChildViewById<View>(root, 2131362071) as ImageView? ?: return@run null
            missingId = 2131362103
            val badgeView = ViewBindings.findChildViewById<View>(root, 2131362103) as AppCompatButton? ?: return@run null
            missingId = 2131362207
            val subtitleView = ViewBindings.findChildViewById<View>(root, 2131362207) as ImageView? ?: return@run null
            missingId = 2131362210
            val actionView = ViewBindings.findChildViewById<View>(root, 2131362210) as ImageView? ?: return@run null
            missingId = 2131362776
            val etSearch = ViewBindings.findChildViewById<View>(root, 2131362776) as AppCompatEditText? ?: return@run null
            missingId = 2131363013
            val headerLayout = ViewBindings.findChildViewById<View>(root, 2131363013) as ConstraintLayout? ?: return@run null
            missingId = 2131363019
            val dividerView = ViewBindings.findChildViewById<View>(root, 2131363019) as View? ?: return@run null
            missingId = 2131363993
            val loadingView = ViewBindings.findChildViewById<View>(root, 2131363993) as View? ?: return@run null
            // The footer binding is built from the loading view, whose primary view later serves
            // as the loading overlay.
            val footerView = MultiTypeDispatcher.bind(loadingView)
            missingId = 2131364664
            val statusView = ViewBindings.findChildViewById<View>(root, 2131364664) as TabLayout? ?: return@run null
            missingId = 2131364665
            val bottomView = ViewBindings.findChildViewById<View>(root, 2131364665) as MaterialCardView? ?: return@run null
            missingId = 2131365488
            val titleView = ViewBindings.findChildViewById<View>(root, 2131365488) as TextView? ?: return@run null
            missingId = 2131365650
            val extraBinding = ViewBindings.findChildViewById<View>(root, 2131365650) as ViewPager2? ?: return@run null
            MultiLayoutRowBinding(
                root as ConstraintLayout, avatarView, badgeView, subtitleView, actionView, etSearch,
                headerLayout, dividerView, footerView, statusView, bottomView, titleView, extraBinding
            )
        }
        if (inflated == null) {
            val resourceName = root.resources.getResourceName(missingId)
            // Inflation fails fast with the resource name instead of leaving binding unset.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = inflated
        // The content view is set only after binding succeeded, so a failed lookup never shows a
        // half-bound screen.
        setContentView(root)

        // Any exception from the status-bar setup is swallowed so the screen still opens.
        try {
            // The controller implementation is chosen by API level inside WindowInsetsControllerCompat.
            WindowInsetsControllerCompat(window, binding.rootView as ConstraintLayout).isAppearanceLightStatusBars = false
        } catch (e: Exception) { }

        (binding.avatarView as ImageView).setOnClickListener(FamilyActivityClickListener(this, 0))
        (binding.subtitleView as ImageView).setOnClickListener(FamilyActivityClickListener(this, 2))
        (binding.actionView as ImageView).setOnClickListener(FamilyActivityClickListener(this, 3))
        (binding.countView as AppCompatEditText).setOnEditorActionListener(EditorActionHandler(this, 8))
        // Window insets for the root layout are handled by FamilyActivityCallbacks.
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.rootView as ConstraintLayout, FamilyActivityCallbacks(this))
        (binding.badgeView as AppCompatButton).setOnClickListener(FamilyActivityClickListener(this, 1))

        // The screen starts in light mode; showFamilyContent switches it to dark.
        applySearchMode(false)

        val cachedState = FamilyStateCache.cachedFamilyState?.takeIf { it.userId == userId }
        // A cached non-active state shows content at once and refreshes without the overlay;
        // browsing is enabled only for "no_family" and "pending_join", so "pending_create", for
        // example, gets a disabled button.
        if (cachedState != null && !cachedState.membershipState.startsWith("active_")) {
            showFamilyContent(cachedState.membershipState == "no_family" || cachedState.membershipState == "pending_join")
            loadFamilyData(false)
        } else {
            // This branch covers both a missing cache for this user and an active state older than
            // a minute. INVISIBLE keeps the views' layout space while the overlay is shown and
            // loading starts with true.
            setContentVisible(false)
            (binding.bottomView as MaterialCardView).visibility = View.INVISIBLE
            (binding.extraBinding as ViewPager2).visibility = View.INVISIBLE
            (binding.badgeView as AppCompatButton).visibility = View.INVISIBLE
            LoadingOverlayHelper.showLoading((binding.footerView as MultiTypeDispatcher).primary as LoadingOverlayView)
            loadFamilyData(true)
        }
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }

    override fun isEdgeToEdge(): Boolean = false
}
