/*
 * MainActivity hosts four tab fragments under a bottom tab bar and runs the signed-in session
 * around them. onCreate first sends the user to login or profile completion and stops there.
 * Otherwise it reuses tab fragments restored under their tags or creates new ones, and wires the
 * bar so each selection calls applyWindowStyle and then showFragment. onStart launches collectors
 * for badges, realtime status and periodic refresh, each kept in a Job field, and onStop cancels
 * them and sets the fields back to null. A one-shot defer flag from the intent makes the next
 * onResume skip the permission, leaderboard and consent work.
 */
package com.solvifen.app.ui

import android.Manifest
import java.lang.ref.WeakReference
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import com.solvifen.app.R
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import app.settings.ui.AnalyticsConsentDialog
import app.settings.ui.LeaderboardConsentHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.main.work.BottomFadeDrawable
import app.badge.ProfileBadgeTracker
import app.badge.ProfileRepository
import app.feed.DynamicFeedCache
import app.badge.ProfileTabBadgeState
import app.badge.ProfileHomeFragment
import app.callbacks2.NotificationRepository
import app.realtime.ChatRealtime
import app.realtime.handleStatusEvent
import app.session2.SessionEvents
import app.session2.UserSession2
import app.chat2.ChatListFragment
import app.chat2.FeedFragment
import app.chat2.HomeRoomsFragment
import tabs.ToggleListener
import app.analytics.ConsentManager
import app.analytics.ConsentState

/**
 * Extends BaseActivity, whose onContentReady hook is overridden below; all tab switching goes
 * through showFragment, so the four tab fields must be set before any selection happens.
 */
class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after the login and profile-completion checks, so onNewIntent
     * checks isInitialized before touching it.
     */
    internal lateinit var bottomNavigation: MainTabBar
    private lateinit var rootView: View
    /**
     * Top system-bar inset, recorded by the insets listener; until the first insets arrive it is 0
     * and the fade covers only the 56 dp overlap.
     */
    private var statusBarHeight = 0

    /**
     * Each Job field is launched in onStart only while null and is cancelled and nulled in onStop,
     * so every start period has at most one collector per field.
     */
    private var userStateJob: Job? = null
    private var sessionJob: Job? = null
    private var configJob: Job? = null
    private var syncJob: Job? = null
    private var flagsJob: Job? = null
    private var notificationJob: Job? = null
    /**
     * Per-session status collector; sessionJob replaces it whenever the session id changes.
     */
    private var extraJob: Job? = null
    /**
     * Lets onResume return early when onCreate has handed off to profile completion and never
     * assigned the view and fragment fields.
     */
    private var needsProfileCompletion = false
    /**
     * Per instance; once set, this instance never asks for the permission again, and onResume
     * stops showing the analytics consent dialog directly.
     */
    private var permissionRequested = false
    /**
     * Remembers a permission request that was skipped because of the defer flag; the first
     * non-deferred onResume consumes it.
     */
    private var pendingNotificationPermission = false
    /**
     * Set after a state restore so that the first onResume with unsaved state shows the fragment
     * for the selected tab again.
     */
    private var resumeTabSelection = false
    /**
     * Cleared by the first onResume that reaches its check; that resume returns early, so only one
     * resume is skipped. onNewIntent can set it again.
     */
    @Volatile
    private var deferNonCriticalWork = false

    /**
     * Runs consentSync.sync() only for a signed-in user who has given leaderboard consent and only
     * while consentSync has no active job; requested in onResume and cancelled in onPause.
     */
    private val leaderboardSync = ToggleListener(this) {
        val userId = UserSession2.getUserId(this@MainActivity)
        if (userId != null && !consentSync.hasActiveJob()) {
            if (LeaderboardConsentHelper.hasConsented(this, userId)) {
                consentSync.sync()
            }
        }
    }

    /**
     * Shows the analytics consent dialog under the same conditions as the direct check in
     * onResume; the two tag lookups stop it from stacking on an open analytics or leaderboard
     * consent dialog.
     */
    private val consentSync = ToggleListener(this) {
        val userId = UserSession2.getUserId(this@MainActivity)
        if (userId != null && ConsentManager.getConsentState(this@MainActivity) == ConsentState.UNKNOWN && 
            ConsentManager.isInRestrictedRegion(this@MainActivity) && 
            LeaderboardConsentHelper.hasConsented(this@MainActivity, userId) &&
            supportFragmentManager.findFragmentByTag("MetaTrackingConsentDialog") == null && 
            supportFragmentManager.findFragmentByTag("LeaderboardConsentDialog") == null
        ) {
            AnalyticsConsentDialog().show(supportFragmentManager, "MetaTrackingConsentDialog")
        }
    }

    /**
     * Handed to AppUpdateManager in onCreate and onResume; the result callback is empty.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        }

    /**
     * The results are not read; clearing the shared pending flag lets a later instance ask again
     * if its own permissionRequested is still false.
     */
    private val notificationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            permissionRequestPending = false
        }

    /**
     * Compared by identity in showFragment, so these must be the same objects the fragment manager
     * holds under the tab tags.
     */
    internal lateinit var homeFragment: HomeRoomsFragment
    internal lateinit var discoverFragment: FeedFragment
    internal lateinit var chatFragment: ChatListFragment
    internal lateinit var profileFragment: ProfileHomeFragment

    /**
     * Acts only when the container fragment is an added HomeRoomsFragment with non-null banners. A
     * tab that is not resumed is flagged with pendingRefresh; a resumed one checks its room and
     * reloads its current tab right away.
     */
    override fun onContentReady() {
        val activeFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (activeFragment is HomeRoomsFragment && activeFragment.isAdded && activeFragment.banners != null) {
            if (!activeFragment.isTabResumed) {
                activeFragment.pendingRefresh = true
            } else {
                activeFragment.checkMyRoom()
                activeFragment.loadTab(activeFragment.currentTab, false, true, false)
            }
        }
    }

    /**
     * Sets a white navigation bar with dark icons and a transparent status bar with dark icons.
     * The root background becomes a fade whose height is the status-bar inset plus 56 dp. Example:
     * density 2.75 gives (56 * 2.75).toInt() = 154 px, and a 66 px inset makes fadeHeight 220.
     */
    internal fun applyWindowStyle(selectedTabId: Int) {
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, rootView).apply {
            isAppearanceLightNavigationBars = true
        }

        window.statusBarColor = Color.TRANSPARENT
        val overlapDp = 56
        val overlapPx = (overlapDp * resources.displayMetrics.density).toInt()
        val fadeHeight = statusBarHeight + overlapPx

        val isProfileTab = selectedTabId == R.id.itemProfile
        // The profile tab gets a light grey top colour; every other tab gets white.
        val topColor = if (isProfileTab) 0xFFF5F7F9.toInt() else Color.WHITE 

        rootView.background = BottomFadeDrawable(topColor, fadeHeight)
        
        WindowCompat.getInsetsController(window, rootView).apply {
            isAppearanceLightStatusBars = true
        }
    }

    /**
     * Below API 33 the list is empty, so nothing is launched and neither flag is set. Both flags
     * are set before the launch, so a second call made before the callback returns does nothing.
     */
    private fun requestNotificationPermission() {
        if (isFinishing || isDestroyed || permissionRequested || permissionRequestPending) return

        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyList()
        }

        val missingPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isNotEmpty()) {
            permissionRequestPending = true
            permissionRequested = true
            notificationLauncher.launch(missingPermissions.toTypedArray())
        }
    }

    /**
     * The transaction is skipped once state is saved or the activity is finishing, because a
     * commit at that point would throw. An IllegalStateException raised inside is caught, and the
     * switch is then dropped.
     */
    internal fun showFragment(fragment: Fragment) {
        if (supportFragmentManager.isStateSaved || isFinishing) {
            return
        }

        // Fragment equality is identity, so only the four tab instances get fixed tags; any other
        // fragment is tagged by its class simple name.
        val tag = when (fragment) {
            homeFragment -> "tab_home"
            discoverFragment -> "tab_discover"
            chatFragment -> "tab_chat"
            profileFragment -> "tab_profile"
            else -> "tab_${fragment.javaClass.simpleName}"
        }

        try {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                
                // Checking the tag as well keeps a fragment that was restored under that tag from
                // being added a second time.
                if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(tag) == null) {
                    add(R.id.fragmentContainer, fragment, tag)
                }

                // Only fragments that are already added are shown or hidden. A fragment added in
                // this same transaction is not yet isAdded, so it appears as a plain add does.
                val fragments = listOf(homeFragment, discoverFragment, chatFragment, profileFragment)
                for (f in fragments) {
                    if (f.isAdded) {
                        if (f == fragment) {
                            show(f)
                        } else {
                            hide(f)
                        }
                    }
                }
                commit()
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * If the bar is on another item, selecting home fires the bar listener, which styles the
     * window and shows the fragment, so the method returns. If home is already selected, it
     * restyles and shows the tagged or added home fragment, or does nothing when neither exists.
     * The back callback always calls this method.
     */
    private fun showHomeTab() {
        if (bottomNavigation.getSelectedItemId() != R.id.itemHome) {
            bottomNavigation.setSelectedItemId(R.id.itemHome)
            return
        }

        applyWindowStyle(R.id.itemHome)
        val fragment = supportFragmentManager.findFragmentByTag("tab_home") ?: if (!homeFragment.isAdded) return else homeFragment
        showFragment(fragment)
    }

    /**
     * Mirrors showHomeTab for the chat item and the "tab_chat" tag.
     */
    private fun showChatTab() {
        if (bottomNavigation.getSelectedItemId() != R.id.itemMessage) {
            bottomNavigation.setSelectedItemId(R.id.itemMessage)
            return
        }

        applyWindowStyle(R.id.itemMessage)
        val fragment = supportFragmentManager.findFragmentByTag("tab_chat") ?: if (!chatFragment.isAdded) return else chatFragment
        showFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val routeHint = UserSession2.getAuthenticatedRouteHint(this)
        // A non-null hint decides on its own, and only true continues. A null hint falls back to
        // isLoggedIn. Example: hint false goes to login; hint null with a signed-in session
        // continues.
        if (if (routeHint != null) routeHint != true else !UserSession2.isLoggedIn(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            finishAffinity()
            return
        }

        // Set only after the auth check passes; onDestroy clears it only while it still points at
        // this instance.
        activeInstance = WeakReference(this)
        // A session reset (a logout from the settings) ends the signed-in screens as the check above does: the
        // sign-in screen opens and the task's screens close.
        lifecycleScope.launch {
            SessionEvents.logoutEvents.collect {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                finishAffinity()
            }
        }
        // The one-shot extra is removed so that a recreation from the same intent does not defer
        // again.
        deferNonCriticalWork = intent?.getBooleanExtra("extra_defer_non_critical_work_once", false) == true
        if (deferNonCriticalWork) intent?.removeExtra("extra_defer_non_critical_work_once")

        // Check for in-app updates
        if (!deferNonCriticalWork) {
            AppUpdateManager.checkUpdate(this, activityLauncher)
        }

        // Either the extra or a pending flag consumed from the session opens profile completion.
        // finish() runs before setContentView, which leaves the lateinit fields unassigned.
        val shouldOpenProfile = intent?.getBooleanExtra("extra_open_edit_profile", false) == true ||
            UserSession2.consumePendingCompleteProfile(this)
        needsProfileCompletion = shouldOpenProfile
        if (needsProfileCompletion) {
            intent?.removeExtra("extra_open_edit_profile")
            startActivity(CompleteProfileActivity.createIntent(this, null, false))
            finish()
            return
        }

        setContentView(R.layout.activity_main)
        // Back never leaves the activity; it always routes to the home tab.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showHomeTab()
            }
        })
        rootView = findViewById(R.id.main)

        // The window draws edge to edge, and the top inset is stored for the fade height. The
        // restyle is posted because this listener is attached before bottomNavigation is assigned.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, rootView).apply {
            isAppearanceLightStatusBars = true
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            statusBarHeight = systemBars.top
            // Update background and style when insets are available
            window.decorView.post {
                val tabId = bottomNavigation.getSelectedItemId()
                applyWindowStyle(tabId)
            }
            insets
        }

        bottomNavigation = findViewById(R.id.bottomNavigation)
        
        // Runs only when a user id is stored.
        val currentUserId = UserSession2.getUserId(this)
        if (currentUserId != null) {
            lifecycleScope.launch {
                ProfileRepository.clear()
                DynamicFeedCache.clearAllCache(this@MainActivity)
            }
        }
        
        // Posted, so it runs after the root view's first layout pass rather than inside onCreate.
        rootView.post {
            AppStartupManager.reportMainReady()
            AppStartupManager.dismissSplashInstantly()
        }

        // After recreation the fragment manager already holds the tagged tabs; `as?` yields null
        // when a tag holds another type, and a new instance is created instead.
        val savedHome = supportFragmentManager.findFragmentByTag("tab_home") as? HomeRoomsFragment
        val savedDiscover = supportFragmentManager.findFragmentByTag("tab_discover") as? FeedFragment
        val savedChat = supportFragmentManager.findFragmentByTag("tab_chat") as? ChatListFragment
        val savedProfile = supportFragmentManager.findFragmentByTag("tab_profile") as? ProfileHomeFragment

        homeFragment = savedHome ?: HomeRoomsFragment()
        discoverFragment = savedDiscover ?: FeedFragment()
        chatFragment = savedChat ?: ChatListFragment()
        profileFragment = savedProfile ?: ProfileHomeFragment()

        // On a fresh start only the initial tab is added. The bar item is selected here before the
        // listener is attached below, so this selection does not go through the listener.
        if (savedInstanceState == null) {
            val openChat = intent?.getBooleanExtra(EXTRA_OPEN_CHAT_TAB_ONCE, false) == true
            val initialFragment = if (openChat) chatFragment else homeFragment
            val initialTag = if (openChat) "tab_chat" else "tab_home"
            
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.fragmentContainer, initialFragment, initialTag)
                .commit()
            bottomNavigation.setSelectedItemId(if (openChat) R.id.itemMessage else R.id.itemHome)
        } else {
            // After a restore that held no home fragment, home is added so that the container is
            // not left empty.
            if (savedHome == null && supportFragmentManager.findFragmentByTag("tab_home") == null) {
                supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragmentContainer, homeFragment, "tab_home")
                    .commit()
            }
            resumeTabSelection = true
        }

        // While deferring, the permission request waits for a later onResume; otherwise it is
        // posted to run after layout.
        if (deferNonCriticalWork) {
            pendingNotificationPermission = true
        } else {
            rootView.post {
                requestNotificationPermission()
            }
        }

        // Unknown item ids fall back to home. Returning true accepts the selection.
        bottomNavigation.setOnItemSelectedListener { item ->
            val selectedId = item.itemId
            val selectedFragment = when (selectedId) {
                R.id.itemHome -> homeFragment
                R.id.itemOE -> discoverFragment
                R.id.itemMessage -> chatFragment
                R.id.itemProfile -> profileFragment
                else -> homeFragment
            }
            applyWindowStyle(selectedId)
            showFragment(selectedFragment)
            true
        }

        // A forced home tab wins over the chat extra. Both branches return, because the tab
        // helpers style the window themselves or trigger the listener that does.
        val reopenHome = intent?.getBooleanExtra(EXTRA_FORCE_HOME_TAB_ONCE, false) == true
    
        if (reopenHome) {
            intent?.removeExtra(EXTRA_FORCE_HOME_TAB_ONCE)
            showHomeTab()
            return
        }

        val openChat = intent?.getBooleanExtra(EXTRA_OPEN_CHAT_TAB_ONCE, false) == true

        if (openChat) {
            intent?.removeExtra(EXTRA_OPEN_CHAT_TAB_ONCE)
            showChatTab()
            return
        }

        applyWindowStyle(bottomNavigation.getSelectedItemId())
    }

    /**
     * The identity check keeps a newer instance that has already replaced the reference from being
     * cleared.
     */
    override fun onDestroy() {
        if (activeInstance?.get() === this) {
            activeInstance = null
        }
        super.onDestroy()
    }

    /**
     * setIntent makes later intent reads see the new extras. The defer flag is only ever set here,
     * never cleared.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        if (intent.getBooleanExtra("extra_defer_non_critical_work_once", false)) {
            deferNonCriticalWork = true
            intent.removeExtra("extra_defer_non_critical_work_once")
        }

        if (!::bottomNavigation.isInitialized) return

        if (intent.getBooleanExtra(EXTRA_FORCE_HOME_TAB_ONCE, false)) {
            intent.removeExtra(EXTRA_FORCE_HOME_TAB_ONCE)
            showHomeTab()
        } else if (intent.getBooleanExtra(EXTRA_OPEN_CHAT_TAB_ONCE, false)) {
            intent.removeExtra(EXTRA_OPEN_CHAT_TAB_ONCE)
            showChatTab()
        }
    }

    /**
     * Both toggles are cancelled here and requested again in onResume.
     */
    override fun onPause() {
        leaderboardSync.cancel()
        consentSync.cancel()
        super.onPause()
    }

    /**
     * The order matters. The update check runs even on a deferred resume, the restored tab is
     * shown before the defer return, and the permission, leaderboard and consent work runs only on
     * a non-deferred resume.
     */
    override fun onResume() {
        super.onResume()
        
        if (!deferNonCriticalWork) {
            AppUpdateManager.onResume(this, activityLauncher)
        }

        if (needsProfileCompletion) return
        
        if (resumeTabSelection && !supportFragmentManager.isStateSaved && !isFinishing) {
            resumeTabSelection = false
            // A selected id of 0 is treated as no selection and maps to home.
            val selectedId = bottomNavigation.getSelectedItemId().takeIf { it != 0 } ?: R.id.itemHome
            applyWindowStyle(selectedId)
            val fragment = when (selectedId) {
                R.id.itemOE -> discoverFragment
                R.id.itemMessage -> chatFragment
                R.id.itemProfile -> profileFragment
                else -> homeFragment
            }
            showFragment(fragment)
        }

        if (deferNonCriticalWork) {
            deferNonCriticalWork = false
            return
        }

        if (pendingNotificationPermission) {
            pendingNotificationPermission = false
            requestNotificationPermission()
        }
        leaderboardSync.request()

        LeaderboardConsentHelper.showConsentIfNeeded(this)

        val userId = UserSession2.getUserId(this)
        // This also requires a non-finishing, non-destroyed activity and unsaved fragment state
        // before calling show.
        if (userId != null && !permissionRequested && LeaderboardConsentHelper.hasConsented(this, userId) && !isFinishing && !isDestroyed &&
            ConsentManager.getConsentState(this) == ConsentState.UNKNOWN && ConsentManager.isInRestrictedRegion(this)
        ) {
            val fm = supportFragmentManager
            if (!fm.isStateSaved && fm.findFragmentByTag("MetaTrackingConsentDialog") == null &&
                fm.findFragmentByTag("LeaderboardConsentDialog") == null
            ) {
                AnalyticsConsentDialog().show(fm, "MetaTrackingConsentDialog")
            }
        }
        consentSync.request()
    }

    /**
     * ChatRealtime is connected on every start and disconnected in onStop.
     */
    override fun onStart() {
        super.onStart()
        ChatRealtime.connect(this)
        lifecycleScope.launch {
            ChatRealtime.ensureStatusObserver(this@MainActivity)
            ChatRealtime.trackInAppPresence(this@MainActivity)
        }
        if (notificationJob == null) {
            notificationJob = lifecycleScope.launch {
                NotificationRepository.fetchNotificationsFlow(this@MainActivity).collect { }
            }
        }
        if (userStateJob == null) {
            // A null count is treated as 0, and 0 removes the badge. Example: 3 shows the number
            // 3.
            userStateJob = ChatRealtime.totalCountView.onEach { unreadCount ->
                val count = unreadCount ?: 0
                if (count > 0) {
                    bottomNavigation.getOrCreateBadge(R.id.itemMessage).number = count
                } else {
                    bottomNavigation.removeBadge(R.id.itemMessage)
                }
            }.launchIn(lifecycleScope)
        }
        if (sessionJob == null) {
            // collectLatest cancels the previous block when the session changes, but extraJob is
            // launched in lifecycleScope, outside that block, so it is cancelled explicitly. A
            // null session removes the message badge.
            sessionJob = lifecycleScope.launch {
                ChatRealtime.sessionFlow.collectLatest { sessionId ->
                    extraJob?.cancel()
                    if (sessionId == null) {
                        withContext(Dispatchers.Main) {
                            bottomNavigation.removeBadge(R.id.itemMessage)
                        }
                        return@collectLatest
                    }
                    extraJob = ChatRealtime.statusView(sessionId).onEach { conversation ->
                        if (conversation.otherUserId == null) return@onEach
                        val unreadCount = conversation.unreadCount.coerceAtLeast(0)
                        withContext(Dispatchers.Main) {
                            if (unreadCount > 0 && bottomNavigation.selectedItemId != R.id.itemMessage) {
                                bottomNavigation.getOrCreateBadge(R.id.itemMessage).isVisible = true
                            }
                        }
                    }.launchIn(lifecycleScope)
                }
            }
        }
        // Example: 0 visitors, 2 fans and 0 rewards sum to 2, so the dot is visible; all zeros
        // hide it.
        if (configJob == null) {
            // The profile tab shows a dot while any of its visitors, fans or rewards counts is unseen.
            @Suppress("UNCHECKED_CAST")
            val badgeState = (ProfileBadgeTracker.stateFlow as StateFlow<ProfileTabBadgeState>)
                .map { it.unseenVisitors + it.unseenFans + it.unseenRewards > 0 }
            configJob = badgeState.onEach { hasBadge ->
                bottomNavigation.getOrCreateBadge(R.id.itemProfile).isVisible = hasBadge
            }.launchIn(lifecycleScope)
        }
        if (flagsJob == null) {
            // Each status event is passed to handleStatusEvent while the activity is started.
            flagsJob = ChatRealtime.statusChannelRef.onEach { event ->
                ChatRealtime.handleStatusEvent(this@MainActivity, event)
            }.launchIn(lifecycleScope)
        }
        // Every 1400 ms a child coroutine requests a refresh, so a slow refresh does not delay the
        // next tick. The children belong to syncJob and are cancelled with it.
        if (syncJob == null) {
            syncJob = lifecycleScope.launch {
                while (true) {
                    delay(1400)
                    launch { ChatRealtime.requestRefresh() }
                }
            }
        }
    }

    /**
     * Nulling each field lets the next onStart launch fresh collectors; extraJob is cleared here
     * as well because it lives outside sessionJob.
     */
    override fun onStop() {
        super.onStop()
        userStateJob?.cancel()
        userStateJob = null
        sessionJob?.cancel()
        sessionJob = null
        configJob?.cancel()
        configJob = null
        syncJob?.cancel()
        syncJob = null
        flagsJob?.cancel()
        flagsJob = null
        notificationJob?.cancel()
        notificationJob = null
        extraJob?.cancel()
        extraJob = null
        ChatRealtime.disconnect()
    }

    /**
     * Always returns false.
     */
    fun applyBaseWindowInsets(): Boolean = false

    companion object {
        const val EXTRA_OPEN_CHAT_TAB_ONCE = "extra_open_chat_tab_once"
        const val EXTRA_FORCE_HOME_TAB_ONCE = "extra_force_home_tab_once"

        /**
         * Lives in the companion, so it is shared by every instance. It is set before the launch
         * and cleared only in the launcher callback.
         */
        @Volatile
        private var permissionRequestPending = false
        /**
         * Held weakly, so it does not keep a destroyed activity from being collected.
         */
        @Volatile
        private var activeInstance: WeakReference<MainActivity>? = null

        // Also looks into the child fragment managers of added fragments.
        @JvmStatic
        fun isDialogShowing(fm: FragmentManager): Boolean {
            // Returns true at the first DialogFragment whose dialog is showing; a null dialog
            // counts as not showing. It recurses only into added fragments, and an empty manager
            // yields false.
            return fm.fragments.any { fragment -> 
                (fragment is DialogFragment && fragment.dialog?.isShowing == true) || 
                (fragment.isAdded && isDialogShowing(fragment.childFragmentManager)) 
            }
        }
    }
}
