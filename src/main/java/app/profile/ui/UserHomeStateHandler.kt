/*
 * Collects flow values and redraws the user home screen of the activity it holds, with the kind
 * fixed at construction choosing one of two branches. Kind 0 shows, updates or hides the card for
 * the viewed user's room. Every other kind switches between loading, filled profile and error
 * views by the badge state subclass. The profile branch also writes relationship flags and the
 * latest profile back onto the activity, starts polling and call-button jobs, and, for another
 * user, asks the activity's view model to fetch the current room. Layout listeners are attached
 * once per activity, guarded by its hasBoundProfile flag.
 */
package app.profile.ui

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.bridge.DelayedInvoker
import app.badge.EmptyBadgeState
import app.badge.ProfileBadgeState
import app.badge.ProfileError
import app.badge.ProfileSuccess
import app.badge3.Options
import app.buffer.AgeCalculator
import app.entertainment.room.ListClickListener
import app.session2.UserSession2
import app.text.NicknameFormatter
import app.ui.loading.LoadingOverlayHelper
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import app.util4.ImageLoader
import app.vip.center.GiftTask
import app.voice.room.GlobalLayoutDispatcher
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * kind 0 treats each value as a FollowLantaRenUiState (the viewed user's room) and every other kind treats it as a ProfileBadgeState,
 * so a value of the wrong type throws ClassCastException.
 */
class UserHomeStateHandler(val activity: UserHomeActivity, val kind: Int) : FlowCollector<Any?> {
    /**
     * Each emission redraws from the whole state it receives. Nothing from the previous value is
     * kept here except what the views and the activity already hold, so repeating an equal state
     * reapplies the same settings.
     */
    override suspend fun emit(value: Any?) {
        when(kind){
            0 ->{
            val activity = activity
            val binding = activity.binding
            val state = value as FollowLantaRenUiState
            // The card is shown only when the page belongs to someone else, the state is visible
            // and roomId is positive. For example, a roomId of 0 hides it even when visible is
            // true.
            val shouldShow = !activity.isSelf && state.visible && state.roomId > 0
            val container: LinearLayout = binding.pageTwoSection.rootLayout
            if (!shouldShow) {
                // Any fade-in still running is cancelled so it cannot raise alpha after the hide.
                // Dropping the listener releases the click handler bound to the previous state.
                container.animate().cancel()
                container.visibility = View.GONE
                container.setOnClickListener(null)
                return
            }

            with(binding.pageTwoSection) {
                val context = container.context
                // A title that is blank or only whitespace falls back to the default room string.
                val displayTitle = state.title.ifBlank { context.getString(R.string.profile_room_default) }
                actionPanel.text = displayTitle
                secondaryText.setText(
                    if (state.isOwnRoom) R.string.profile_room_owner
                    else R.string.profile_room_member
                )
                // Owner and member use complementary views: header is shown for members and
                // progressArea for owners, never both.
                header.visibility = if (state.isOwnRoom) View.GONE else View.VISIBLE
                progressArea.visibility = if (state.isOwnRoom) View.VISIBLE else View.GONE
                frameRoot.visibility = if (state.hasPassword) View.VISIBLE else View.GONE
                // The normalized URL is preferred. If normalizing returns null, the raw URL is
                // used unless it is blank, so a null result means there is no usable cover and the
                // image views are hidden.
                val resolvedCoverUrl = AppUtils.normalizeHttpsUrl(state.coverUrl) ?: state.coverUrl.takeIf { it.isNotBlank() }
                extraSlot.visibility = if (resolvedCoverUrl != null) View.VISIBLE else View.GONE
                panel.visibility = if (resolvedCoverUrl != null) View.VISIBLE else View.GONE
                // 44dp converted to pixels. At density 3.0 this gives 132, so Glide is asked for a
                // 132 by 132 image.
                val avatarSize = (44 * listView.resources.displayMetrics.density).toInt()
                val avatarView = listView
                if (resolvedCoverUrl != null) {
                    avatarView.visibility = View.VISIBLE
                    Glide.with(avatarView)
                        .load(resolvedCoverUrl)
                        .fitCenter()
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .override(avatarSize, avatarSize)
                        .centerCrop()
                        .dontAnimate()
                        .into(avatarView)
                } else {
                    // Clearing cancels any pending load into this view, so an earlier cover cannot
                    // appear after the view is hidden.
                    Glide.with(avatarView).clear(avatarView)
                    avatarView.visibility = View.GONE
                }

                // A new listener is built on every emission around the current state, so a click
                // always acts on the latest room data.
                container.setOnClickListener(ClickDispatcher(DelayedInvoker(activity, 29, state), 2))

                // The fade and slide run only when the card was not already visible. At density 2
                // it starts 48 px lower and rises over 220 ms. Later emissions while it is shown
                // update the content without replaying the animation.
                if (container.visibility != View.VISIBLE) {
                    container.alpha = 0f
                    container.translationY = 24 * container.resources.displayMetrics.density
                    container.visibility = View.VISIBLE
                    container.animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(220L)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
            }
        }
          else ->{
            val activity = activity
            val binding = activity.binding
            val state = value as ProfileBadgeState
            when (state) {
                is EmptyBadgeState -> {
                    // The empty state hides the tabs and badge view and shows the loading overlay
                    // over the primary page section.
                    binding.tabLayout.visibility = View.GONE
                    binding.badgeView1.visibility = View.GONE
                    LoadingOverlayHelper.showLoading(binding.pageSection.primary)
                }
                is ProfileSuccess -> {
                    val profile = state.profile

                    LoadingOverlayHelper.hideLoading(binding.pageSection.primary)
                    binding.tabLayout.visibility = View.VISIBLE
                    binding.badgeView1.visibility = View.VISIBLE

                    // 相册
                    val pending = activity.pagerItems
                    // The activity's list is refilled in place rather than replaced, so anything
                    // holding that same list instance sees the new album.
                    pending.clear()
                    // Values are trimmed before filtering and deduplicating, so " a ", "" and "a"
                    // produce just ["a"]. take(3) caps the list even though there are only three
                    // sources.
                    pending.addAll(
                            listOf(profile.albumImage0, profile.albumImage1, profile.albumImage2)
                                .map { it.trim() }
                            .filter { it.isNotBlank() }
                        .distinct().take(3)
                    )

                    // When no adapter exists yet, only pagerItems is updated.
                    activity.pagerAdapter?.let { adapter ->
                        val source = adapter.urls
                        // The old contents are copied before the adapter's list is mutated,
                        // because DiffUtil must compare old against new. The diff is computed
                        // first, the list replaced next, and updates dispatched last, so the
                        // adapter already holds the new data when it is notified.
                        val oldList = source.toList()
                        val diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(ListDiffCallback(oldList, pending, 1))
                        source.clear()
                        source.addAll(pending)
                        diffResult.dispatchUpdatesTo(adapter)
                    }


                    val isAlbumEmpty = pending.isEmpty()
                    val resolvedHead = profile.headImage

                    // An empty album swaps the scroll container for footerSection1, which shows
                    // the avatar over a glow background.
                    binding.footerSection1.visibility = if (isAlbumEmpty) View.VISIBLE else View.GONE
                    binding.scrollContainer.visibility = if (isAlbumEmpty) View.GONE else View.VISIBLE

                    // The shimmer background is installed once and reused on later emissions.
                    if (binding.scrollContainer.background !is ShimmerDrawable) {
                        binding.scrollContainer.background = ShimmerDrawable()
                    }
                    if (isAlbumEmpty) {
                        // The glow drawable already set as the background is reused. Otherwise a
                        // new one is created and installed.
                        val glow = binding.footerSection1.background as? AmbientGlowDrawable
                            ?: AmbientGlowDrawable().also { binding.footerSection1.background = it }

                        val targetUrl = AppUtils.normalizeHttpsUrl(resolvedHead)
                            ?: resolvedHead
                                .trim()
                                .takeIf { it.isNotEmpty() }

                        // The tag remembers the last requested URL, so the same avatar across
                        // emissions neither reloads nor resets the tint. A null URL against the
                        // initially null tag also skips this block.
                        if (targetUrl != binding.footerSection1.getTag(R.id.profile_avatar_url)) {
                            binding.footerSection1.setTag(R.id.profile_avatar_url, targetUrl)

                            // The tint is cleared and shaders are rebuilt before a new load
                            // starts, so a previous avatar's tint does not linger while the new
                            // bitmap loads.
                            if (glow.tint != null) {
                                glow.tint = null
                                glow.updateShaders(glow.bounds)
                                glow.invalidateSelf()
                            }

                            if (targetUrl != null) {
                                // The avatar is decoded as a 24 by 24 bitmap with hardware bitmaps
                                // disallowed, which keeps its pixels readable by the CPU. The
                                // target receives both the URL and the glow.
                                Glide.with(binding.footerSection1)
                                    .asBitmap()
                                    .load(targetUrl)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                                    .set(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG, false)
                                    .override(24, 24)
                                    .centerCrop()
                                    .into(GiftImageTarget(binding.footerSection1, targetUrl, glow))
                            }
                        }
                    }

                    // Runs after the pager list and adapter were replaced above.
                    activity.restartPagerLoop()

                    // 头像
                    ImageLoader.loadImageDefault(binding.sloganText.avatarImageView, resolvedHead)

                    binding.sloganText.setFrameUrl(profile.avatarFrameImg)

                    // CP布局
                    val density = activity.resources.displayMetrics.density
                    val headerSection = binding.sloganText  // sloganText
                    val footerSection2 = binding.aliasText  // aliasText
                    val cpBadge = profile.cpLoveBadge
                    // Whether a partner badge exists drives the whole pair layout below.
                    val showRoseLogic = cpBadge != null

                    binding.infinityLoop.visibility  = if (showRoseLogic) View.VISIBLE else View.GONE
                    binding.toolbarSection.visibility = if (showRoseLogic) View.VISIBLE else View.GONE
                    binding.contentLayout.visibility = if (showRoseLogic) View.VISIBLE else View.GONE
                    footerSection2.visibility = if (showRoseLogic) View.VISIBLE else View.GONE

                    // With a partner, the avatar is 125dp with a 0.704 scale override. Without
                    // one, it is 144dp with no override. At density 2 these are 250 and 288 px.
                    val avatarSizeDp     = if (showRoseLogic) 125f else 144f
                    val avatarScale      = if (showRoseLogic) 0.704f else null
                    // The negative 10dp top margin on infoLayout applies only when there is
                    // neither a partner nor an avatar frame image.
                    val needLocalSpacing = !showRoseLogic && profile.avatarFrameImg.isBlank()

                    headerSection.apply {
                        val px = (avatarSizeDp * density).toInt()
                        // Layout params are assigned back to the view so it requests a new layout
                        // with the new size.
                        layoutParams = layoutParams.apply { width = px; height = px }
                        setAvatarScaleOverride(avatarScale)
                    }
                    binding.infoLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = ((if (needLocalSpacing) -10f else 0f) * density).toInt()
                    }

                    // 重置
                    if (cpBadge == null) {
                        // These resets are needed because an earlier emission may have shifted the
                        // avatar, started the loop or set listeners.
                        headerSection.translationX = 0f
                        activity.stopInfinityLoop()
                        footerSection2.setFrameUrl(null)
                        binding.contentLayout.setOnClickListener(null)
                        footerSection2.setOnClickListener(null)
                    } else {
                        // The sign follows the layout direction. In left-to-right layouts it is
                        // -1, so the own avatar moves left and the partner's moves right by 74dp
                        // each, which is 148 px at density 2. Right-to-left layouts mirror this.
                        val sign = if (activity.resources.configuration.layoutDirection == android.util.LayoutDirection.RTL) 1f else -1f
                        // 头像偏移
                        headerSection.translationX = sign * 74f * density
                        footerSection2.translationX = -sign * 74f * density
                        ImageLoader.loadImageDefault(footerSection2.avatarImageView, cpBadge.partnerHeadImage)
                        footerSection2.setFrameUrl(cpBadge.partnerAvatarFrameImg)
                        binding.titleText.text = activity.getString(R.string.user_cp_toolbar_title, cpBadge.currentLevel)
                        val rawDays = cpBadge.linkedDays
                        // A negative day count is clamped to 0 before the plural lookup, so -3 is
                        // shown as 0 days.
                        val days = if (rawDays < 0) 0 else rawDays
                        val plurals = activity.resources.getQuantityString(R.plurals.cp_linked_days, days, days)
                        binding.subtitleText.text = plurals

                        activity.startInfinityLoop()
                        binding.contentLayout.setOnClickListener(UserHomeClickListener(activity, 3))
                        footerSection2.setOnClickListener(ListClickListener(activity, 23, cpBadge))
                    }

                    // 名称
                    val nicknameText = NicknameFormatter.decodeText(profile.nickName)
                    binding.followText.text = nicknameText
                    binding.tabIconView.visibility = if (profile.isAuthentication == 2) View.VISIBLE else View.GONE
                    binding.likesText.text = nicknameText
                    // Base colors are captured only the first time, before applyNameStyle recolors
                    // the views. Later emissions therefore restore the original color rather than
                    // a previously styled one.
                    if (activity.followTextBaseColor == null) {
                        activity.followTextBaseColor = binding.followText.currentTextColor
                    }
                    if (activity.likesTextBaseColor == null) {
                        activity.likesTextBaseColor = binding.likesText.currentTextColor
                    }
                    val defaultFollowColor = activity.followTextBaseColor ?: binding.followText.currentTextColor
                    val defaultLikesColor = activity.likesTextBaseColor ?: binding.likesText.currentTextColor
                    // Both name views get the same style and fallback color, each paired with its
                    // own captured base color.
                    binding.followText.let { textView ->
                        AgencyRowBinder.applyNameStyle(
                            view = textView,
                            nameStyle = profile.nameStyle,
                            fallbackTextColor = profile.vipNameColor,
                            originalTextColor = defaultFollowColor,
                            deadlineUptimeMs = Long.MAX_VALUE
                        )
                    }
                    binding.likesText.let { textView ->
                        AgencyRowBinder.applyNameStyle(
                            view = textView,
                            nameStyle = profile.nameStyle,
                            fallbackTextColor = profile.vipNameColor,
                            originalTextColor = defaultLikesColor,
                            deadlineUptimeMs = Long.MAX_VALUE
                        )
                    }
                    // id
                    binding.appBarView.setIdFrom(
                        profile.getDisplayShowId(),
                        profile.showId,
                        profile.userId.ifEmpty { profile.id },
                        profile.idStyle
                    )

                    // 徽章
                    val age = AgeCalculator.calculateAge(profile.birthday)
                    val showAge: Int? = age
                    val badgeOptions = Options(239, false, false, false, true)
                    binding.badgesRow.bind(profile.sex, showAge, profile.userLevel, profile.receiverLevel, profile.vipLevel, profile.isAdmin, profile.dailyTopRank, badgeOptions)

                    // 粉丝与关注
                    binding.fansText.setText("")
                    // The fans text and footerSection3 are cleared and hidden on every profile
                    // emission.
                    binding.fansText.visibility = View.GONE
                    binding.footerSection3.visibility = View.GONE
                    if (!activity.isSelf && activity.userId > 0) {
                        val targetId = activity.userId
                        if (targetId > 0) {
                            // The previous polling job is cancelled before a new one starts, so at
                            // most one poll runs per activity. Because it runs in lifecycleScope,
                            // it also ends when the lifecycle is destroyed.
                            activity.extraJob?.cancel()
                            activity.extraJob = activity.lifecycleScope.launch {
                                activity.pollPresenceStatus(targetId, activity)
                            }
                        }
                    }

                    // 好友
                    activity.isFollowing = profile.isFollowing
                    activity.isBlocked = profile.hasBlocked
                    activity.isBlockedByTarget = profile.isBlockedByTarget
                    activity.isFriend = profile.isFriend
                    activity.hasPendingRequest = profile.isFriendRequestPending
                    activity.currentUserState = profile

                    // header
                    if (activity.isSelf) {
                        binding.toolbarLayout.visibility = View.GONE
                    } else {
                        binding.toolbarLayout.visibility = View.VISIBLE
                        // This flag keeps the layout and global-layout listeners from being added
                        // again on every emission, which would otherwise stack duplicates.
                        if (!activity.hasBoundProfile) {
                            activity.hasBoundProfile = true
                            val toolbar = binding.badgeView1
                            val header = binding.toolbarLayout

                            GiftTask(
                                toolbar,
                                header,
                                binding.pageTwoSection.rootLayout,
                                7
                            ).apply {
                                header.addOnLayoutChangeListener(LayoutChangeListener(this, 0))
                                binding.pageTwoSection.rootLayout.addOnLayoutChangeListener(LayoutChangeListener(this, 1))
                            }.also { glow ->
                                toolbar.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutDispatcher(glow, 2))
                                // The task is invoked once right away, so its effect applies
                                // before any layout change fires the listeners.
                                glow()
                            }

                            // 宽度
                            binding.tabContainer.addOnLayoutChangeListener(LayoutWidthListener(binding.tabContainer, binding.signText, binding.nameText))
                            binding.actionLayout.addOnLayoutChangeListener(LayoutWidthListener(binding.actionLayout, binding.tabsView, binding.idText))

                        }

                        activity.updateFriendButtons()
                        binding.tabContainer.setOnClickListener(UserHomeClickListener(activity, 4))
                        binding.footerLayout.apply {
                            // The footer button is hidden for friends. A pending request disables
                            // it and dims it to 40% opacity.
                            visibility = if (activity.isFriend) View.GONE else View.VISIBLE
                            isEnabled = !activity.hasPendingRequest
                            alpha = if (activity.hasPendingRequest) 0.4f else 1f
                            setOnClickListener(UserHomeClickListener(activity, 5))
                        }
                        binding.actionLayout.setOnClickListener(UserHomeClickListener(activity, 6))
                        binding.sectionState.setOnClickListener(UserHomeClickListener(activity, 7))
                        if (activity.userId > 0 && !activity.isSelf) {
                            // The call button is updated only when the session has a user id that
                            // differs from the viewed user.
                            UserSession2.getUserId(activity)?.takeIf { it != activity.userId }?.let { senderId ->
                                // The call button (sectionState) is styled by the call preflight.
                                activity.lifecycleScope.launch {
                                    activity.updateCallButton(activity.userId, senderId)
                                }
                            }
                        }
                        activity.startPulseAnimation()
                    }
                    // These toolbar settings run for both own and other users' pages.
                    binding.headerLayout.visibility = View.GONE
                    // toolbar
                    binding.tabTitleView.visibility  = View.VISIBLE
                    binding.tabTitleView.isEnabled   = true

                    // 个性资料
                    activity.latestHomeState = profile
                    activity.applyHomeEffect(profile)

                    // 直播间
                    if (!activity.isSelf) {
                        // The room is fetched only for other users, matching the room card, which
                        // is never shown on one's own page.
                        activity.viewModel.fetchCurrentLantaRen(currentUserId = activity.userId)
                    }
                }
                is ProfileError -> {
                    LoadingOverlayHelper.hideLoading(binding.pageSection.primary)
                    // On error, a profile that is already shown stays visible; the tabs and badge
                    // view are hidden only when nothing was shown yet.
                    if (binding.badgeView1.visibility != View.VISIBLE) {
                        binding.tabLayout.visibility = View.GONE
                        binding.badgeView1.visibility = View.GONE
                    }
                    if (binding.badgeView1.visibility != View.VISIBLE) {
                        binding.badgeView1.visibility = View.GONE
                    }
                    // A blank error message falls back to the generic unknown-error string.
                    val message = state.message.ifBlank { activity.getString(R.string.common_unknown_error) }
                    val snackbar = com.google.android.material.snackbar.Snackbar.make(binding.pagerView, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
                    // A retry action is added only for retryable errors. Otherwise the snackbar
                    // only shows the message.
                    if (state.isRetryable) {
                        snackbar.setAction(R.string.retry, UserHomeClickListener(activity, 9))
                    }
                    snackbar.show()
                }
            }
        }
        }
    }
}
