/*
 * Shows a user's home screen, either the viewer's own profile or another user's, using the
 * intent's user id and the signed-in session to tell which. onCreate wires the tabs, the pager and
 * the click handlers, launches two lifecycleScope coroutines that observe the view model's events
 * and state, then asks the view model for the user's stats. Banner auto-scroll, the id pulse and
 * the infinity loop start through restartAnimations in onStart and onResume, and stop in onPause,
 * onStop and onDestroy. The home SVGA effect goes through effectAnimPlayer, whose pendingPlay and
 * playedUrl are shared by applyHomeEffect and the saved instance state.
 */
package com.solvifen.app.feature.profile.userhome

import app.dispatch3.VoiceBubbleManager
import app.passcode.JoinCodeModel
import app.voice.room2.AnimatorUpdateHandler
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Choreographer
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.adapter2.CompositeAdapter
import app.core.refresh.BaseActivity
import app.core.refresh.postFrame
import app.ui.binding.ActivityUserHomeBinding
import app.buffer.TypedBuffer
import com.solvifen.app.R
import com.google.android.material.tabs.TabLayoutMediator
import ui.sheet.DialogShowHelper
import effect.EffectAnimPlayer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.animation2.OnLayoutChangeDispatcher
import app.ui.loading.LoadingOverlayHelper
import app.badge.ProfileModel
import app.vip.center.PageChangeCallback
import app.joincode.CodeEntryDialog
import play.Dismiss
import play.Keep
import app.play.Play
import app.play.SvgaOverlay
import app.profile.ui.ActivityResultHandler
import app.profile.ui.AppBarOffsetListener
import app.profile.ui.autoScrollBanner
import app.profile.ui.MultiActionLambda
import app.profile.ui.ProfileViewModel
import app.profile.ui.UserHomeClickListener
import app.profile.ui.observeUserHomeEvents
import app.profile.ui.observeUserHomeState
import profilehome.UserHomePagerAdapter
import app.profile.ui.UserHomeProviderFn
import app.network.LantaRenApi
import app.session2.UserSession2
import dispatch.EnsureLoadedAction

class UserHomeActivity : BaseActivity() {

    val viewModel: ProfileViewModel by viewModels()

    lateinit var binding: ActivityUserHomeBinding

    /**
     * True for the viewer's own profile; it picks the title icon and click handler, shows the
     * moments fab, and turns off the id pulse.
     */
    var isSelf = false
    /**
     * Relationship flags; this class reads only isFriend and isFollowing, in updateFriendButtons.
     */
    var isFollowing = false
    var hasPendingRequest = false
    var pendingRequestIsAdd = false
    var isFriend = false
    var isBlocked = false

    /** The viewed user has blocked the viewer (the profile's isBlockedByTarget; the menu reads it). */
    var isBlockedByTarget = false

    /** The nickname views' own text colours, read once before name styling overwrites them. */
    var followTextBaseColor: Int? = null
    var likesTextBaseColor: Int? = null

    /** A call is being started (the call button's tap until CallStarter ends); repeated taps are ignored. */
    var isStartingCall = false

    var currentUserState: ProfileModel? = null
    /**
     * Null means no loop animator exists yet, so startInfinityLoop posts EnsureLoadedAction;
     * stopInfinityLoop cancels it and resets it to null, so the next start makes a new one.
     */
    var infinityAnimator: ValueAnimator? = null
    var idPulse: ValueAnimator? = null

    val pagerItems = ArrayList<String>()
    /**
     * Attached to badgeView2 in onCreate; the size of its urls decides whether the banner
     * auto-scrolls.
     */
    var pagerAdapter: CompositeAdapter? = null
    /**
     * Cancelled before each restart and in onPause, onStop and onDestroy, so at most one scroller
     * job runs.
     */
    var bannerScrollerJob: Job? = null
    var loadJob: Job? = null
    var isRoomLive = false
    var liveRoomId: Int? = null
    var liveRoomOwnerId: Int? = null
    var liveRoomJob: Job? = null

    /** The viewed user's presence line, polled while the screen lives (UserHomeStateHandler). */
    var extraJob: Job? = null
    /**
     * Resting translation of contentLayout; when set, stopInfinityLoop moves contentLayout back to
     * these values.
     */
    var cpBaseTranslationX: Float? = null
    var cpBaseTranslationY: Float? = null
    var cpLoopQueued = false
    var hasBoundProfile = false

    /**
     * Whether the app bar is collapsed past the point where the toolbar takes its attached style;
     * AppBarOffsetListener reads and sets it.
     */
    var isAttached = false

    /**
     * Providers are chosen by index; roomRepository casts the first one's value to LantaRenApi.
     */
    val roomRepositoryLazy = lazy(UserHomeProviderFn(this, 0))
    val profileServiceLazy = lazy(UserHomeProviderFn(this, 1))

    /**
     * Launchers are registered as fields so they exist before the activity starts, as
     * registerForActivityResult requires.
     */
    val buyMerchantHubLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))

    val dialEntranceCallLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    /**
     * Created on first use with no locking; onPause reads it and so creates it if needed.
     */
    val effectOverlayLazy = lazy(LazyThreadSafetyMode.NONE, UserHomeProviderFn(this, 2))

    /**
     * The JVM getter is named getUserIdValue; the value is DEFAULT_INT (0) when the intent carried
     * no id.
     */
    @get:JvmName("getUserIdValue") var userId: Int = 0

    /**
     * Re-applied in onResume, so an effect held back while not resumed can play.
     */
    var latestHomeState: ProfileModel? = null

    /**
     * pendingPlay starts true, so the first effect url seen plays once the screen is resumed.
     */
    val effectAnimPlayer = EffectAnimPlayer().apply { pendingPlay = true }

    val roomRepository: LantaRenApi
        get() = roomRepositoryLazy.value as LantaRenApi

    override fun isEdgeToEdge(): Boolean = false

    /**
     * A null or unknown code gets the same message as "callee_unavailable".
     */
    fun callErrorMessage(code: String?): String = when (code) {
        "call_disabled" -> getString(R.string.call_disabled_by_recipient)
        "insufficient_diamonds" -> getString(R.string.call_insufficient_diamonds_detail)
        "callee_unavailable" -> getString(R.string.call_recipient_unavailable)
        else -> getString(R.string.call_recipient_unavailable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restore, the effect counts as already handled with the saved url, so an
        // unchanged url is kept instead of played again.
        if (savedInstanceState != null) {
            val playedUrl = savedInstanceState.getString(KEY_CURRENT_EFFECT)
            effectAnimPlayer.pendingPlay = false
            effectAnimPlayer.playedUrl = playedUrl
        }

        binding = ActivityUserHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tabLayout.visibility = View.GONE
        // While badgeView1 is GONE, restartAnimations starts nothing.
        binding.badgeView1.visibility = View.GONE
        LoadingOverlayHelper.showLoading(binding.pageSection.primary)

        userId = intent.getIntExtra("extra_user_id", DEFAULT_INT)

        // Own profile when no user id was passed or it matches the signed-in user
        isSelf = UserSession2.getUserId(this)?.let { userId == DEFAULT_INT || userId == it } ?: false

        // The adapter is kept in pagerAdapter so restartPagerLoop can read its url count.
        pagerAdapter = CompositeAdapter().also {
            binding.badgeView2.adapter = it
        }

        // This listener reads and sets isAttached as the app bar collapses.
        binding.tabLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, 0))

        setSupportActionBar(binding.toolbarSection)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.avatarView.setOnClickListener(UserHomeClickListener(this, 0))
        if (isSelf) {
            binding.tabTitleView.setImageResource(2131232550)
            binding.tabTitleView.setOnClickListener(UserHomeClickListener(this, 1))
        } else {
            binding.tabTitleView.setImageResource(2131232561)
            binding.tabTitleView.setOnClickListener(UserHomeClickListener(this, 2))
        }

        // Three labelled pages; position 2 is moments, matching TAB_MOMENTS.
        binding.footerSection2.adapter = UserHomePagerAdapter(this, userId)
        val tabLabels = listOf(
            getString(R.string.tab_about),
            getString(R.string.tab_gallery),
            getString(R.string.tab_moments),
        )
        TabLayoutMediator(binding.bannerSection, binding.footerSection2, true) { tab, position -> tab.text = tabLabels[position] }.attach()
        binding.badgeView3.setOnClickListener(UserHomeClickListener(this, 8))
        // Sets the fab for the page shown at creation.
        updateCreateMomentFab(binding.footerSection2.currentItem)
        binding.footerSection2.registerOnPageChangeCallback(PageChangeCallback(this, 5))

        lifecycleScope.launch { observeUserHomeEvents() }

        // Re-align the room pill with its anchor on every layout pass
        val pill = binding.pageTwoSection.rootLayout
        val anchor = binding.toolbarLayout
        // A 4 dp gap in pixels; for example, at density 2.75 it is 4 × 2.75 = 11 px.
        val gapPx = (4 * pill.resources.displayMetrics.density).toInt()
        val syncCover = MultiActionLambda(anchor, gapPx, pill, 0)
        anchor.addOnLayoutChangeListener(OnLayoutChangeDispatcher(syncCover, 11))
        // Runs once now, because the layout listener fires only on later layout passes.
        syncCover.invoke()

        lifecycleScope.launch { observeUserHomeState() }

        viewModel.refreshUserStats(userId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_EFFECT, effectAnimPlayer.playedUrl)
    }

    /**
     * Starts, keeps or dismisses the home SVGA effect; a blank or missing svga counts as no url.
     * For example, with "a" played and "b" arriving while paused: playedUrl becomes null,
     * pendingPlay becomes true, and the result is Dismiss. The next onResume then finds
     * pendingPlay true and returns Play("b").
     */
    fun applyHomeEffect(user: ProfileModel) {
        val canPlay = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        val url = user.homeEffect?.svga?.trim()?.takeIf { it.isNotEmpty() }
        val player = effectAnimPlayer
        // A new url re-arms playback; an unchanged one is left alone, a removed one is dismissed
        val action = run {
            var urlChanged = false
            // While pendingPlay is true, nothing has been shown for the current url, so there is
            // no compare step.
            if (!player.pendingPlay) {
                if (url == player.playedUrl) return@run Keep
                player.playedUrl = null
                if (url == null) return@run Dismiss
                player.pendingPlay = true
                urlChanged = true
            }
            if (canPlay && url != null) {
                player.pendingPlay = false
                player.playedUrl = url
                Play(url)
            } else if (urlChanged) {
                Dismiss
            } else {
                Keep
            }
        }
        when (action) {
            is Play -> (effectOverlayLazy.value as SvgaOverlay).playSvga(action.url, null)
            Dismiss -> (effectOverlayLazy.value as SvgaOverlay).dismiss()
            Keep -> Unit
        }
    }

    /**
     * Blank owner names and avatar urls are left out and others are trimmed; the user id falls
     * back to 0 when there is no session.
     */
    fun showJoinPasscodeDialog(roomId: Int, ownerId: Int, ownerName: String?, ownerAvatarUrl: String?) {
        val dialog = CodeEntryDialog()
        val args = Bundle()
        args.putString("mode", "JOIN")
        if (ownerName != null && !ownerName.isBlank()) {
            args.putString("owner_name", ownerName.trim())
        }
        if (ownerAvatarUrl != null && !ownerAvatarUrl.isBlank()) {
            args.putString("owner_avatar_url", ownerAvatarUrl.trim())
        }
        dialog.arguments = args
        // An accepted code opens the room with it, as the deep-link passcode prompt does.
        dialog.model = JoinCodeModel(roomId, UserSession2.currentUserId(this) ?: 0) { code ->
            VoiceBubbleManager.openPasswordRoom(this, roomId, code, null, 0)
        }
        dialog.callback = TypedBuffer(this, roomId, 11)
        DialogShowHelper.show(dialog, supportFragmentManager, "UserHomeJoinPasscode")
    }

    /**
     * The fab shows only on the viewer's own profile and on the moments tab.
     */
    fun updateCreateMomentFab(position: Int) {
        binding.badgeView3.visibility =
            if (isSelf && position == TAB_MOMENTS) View.VISIBLE else View.GONE
    }

    /**
     * onStart and onResume both restart animations; each start replaces or skips a running one
     * instead of doubling it.
     */
    override fun onStart() {
        super.onStart()
        restartAnimations()
    }

    override fun onResume() {
        super.onResume()
        restartAnimations()
        latestHomeState?.let { applyHomeEffect(it) }
    }

    /**
     * Nothing runs while badgeView1 is hidden; the pulse runs only on other users' profiles, and
     * the loop only while contentLayout is visible.
     */
    fun restartAnimations() {
        if (binding.badgeView1.visibility == View.VISIBLE) {
            restartPagerLoop()
            if (!isSelf) {
                startPulseAnimation()
            }
            if (binding.contentLayout.visibility == View.VISIBLE) {
                startInfinityLoop()
            }
        }
    }

    fun restartPagerLoop() {
        bannerScrollerJob?.cancel()
        // With no adapter, the method only cancels; with a single url, for example, no scroller is
        // launched.
        val adapter = pagerAdapter ?: return
        val itemsSize = adapter.urls.size
        if (itemsSize > 1) {
            bannerScrollerJob = lifecycleScope.launch { autoScrollBanner(itemsSize, this@UserHomeActivity) }
        }
    }

    fun startInfinityLoop() {
        val cpGroup = binding.contentLayout
        if (cpGroup.visibility == View.VISIBLE) {
            val loopView = binding.infinityLoop
            // The isRunning and isFrameScheduled flags stop a second frame callback being posted
            // on a repeated start.
            if (!loopView.isRunning) {
                loopView.isRunning = true
                loopView.startTime = Long.MIN_VALUE
                if (!loopView.isFrameScheduled) {
                    loopView.isFrameScheduled = true
                    postFrame(loopView.frameCallback, true)
                }
            }
            if (infinityAnimator == null) {
                cpGroup.post(EnsureLoadedAction(cpGroup, 19, this))
            }
        }
    }

    fun stopInfinityLoop() {
        infinityAnimator?.cancel()
        infinityAnimator = null
        // Checked because the stop methods also run from onDestroy, where binding may never have
        // been assigned.
        if (this::binding.isInitialized) {
            val loopView = binding.infinityLoop
            loopView.isRunning = false
            loopView.isFrameScheduled = false
            Choreographer.getInstance().removeFrameCallback(loopView.frameCallback)
            cpBaseTranslationX?.let { binding.contentLayout.translationX = it }
            cpBaseTranslationY?.let { binding.contentLayout.translationY = it }
        }
    }

    /**
     * Any running pulse is stopped first; each pass lasts 1200 ms and reverses forever, so one
     * up-and-back cycle takes 2400 ms.
     */
    fun startPulseAnimation() {
        val icon = binding.tabsView
        val label = binding.idText
        stopPulseAnimation()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1200L
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(AnimatorUpdateHandler(icon, 3, label))
        animator.start()
        idPulse = animator
    }

    /**
     * Cancelling leaves the views mid-animation, so both get back their identity translation and
     * scale.
     */
    fun stopPulseAnimation() {
        idPulse?.cancel()
        idPulse = null
        if (this::binding.isInitialized) {
            binding.tabsView.translationY = 0f
            binding.tabsView.scaleX = 1f
            binding.tabsView.scaleY = 1f
            binding.idText.translationY = 0f
            binding.idText.scaleX = 1f
            binding.idText.scaleY = 1f
        }
    }

    override fun onPause() {
        super.onPause()
        (effectOverlayLazy.value as SvgaOverlay).dismiss()
        bannerScrollerJob?.cancel()
        bannerScrollerJob = null
        stopPulseAnimation()
        stopInfinityLoop()
    }

    /**
     * Also cancels loadJob, which onPause leaves running.
     */
    override fun onStop() {
        super.onStop()
        loadJob?.cancel()
        loadJob = null
        bannerScrollerJob?.cancel()
        bannerScrollerJob = null
        stopPulseAnimation()
        stopInfinityLoop()
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerScrollerJob?.cancel()
        bannerScrollerJob = null
        stopPulseAnimation()
        stopInfinityLoop()
    }

    // ── Follow-specific UI state ──────────────────────────────────────────────

    /** Shows the add-friend and follow buttons (with their spacers) only while not yet done. */
    fun updateFriendButtons() {
        val friend = isFriend
        val following = isFollowing
        // For example, when following but not a friend, the add-friend views show and the follow
        // views hide.
        binding.footerLayout.visibility = if (!friend) View.VISIBLE else View.GONE
        binding.listSection.visibility = if (!friend) View.VISIBLE else View.GONE
        binding.tabContainer.visibility = if (!following) View.VISIBLE else View.GONE
        binding.gridSection.visibility = if (!following) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Serves as the "no id" value, both as the missing-extra default and in the isSelf check.
         */
        const val DEFAULT_INT = 0
        private const val TAB_MOMENTS = 2
        private const val KEY_CURRENT_EFFECT = "state_home_effect_played"

        /**
         * Builds the intent that onCreate reads with the same "extra_user_id" key.
         */
        fun newIntent(context: Context, userId: Int): Intent =
            Intent(context, UserHomeActivity::class.java).putExtra("extra_user_id", userId)
    }

}
