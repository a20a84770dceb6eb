/*
 * Renders the VIP center screen in mode 0 from a stream of screen states, writing straight into
 * the activity's binding, pager adapter and fields. A Loading state switches the progress, header
 * and empty views according to whether the adapter already holds pages. A loaded state with levels
 * sorts them once and reuses that order everywhere: pager pages, tabs and badge preloads (rebuilt
 * only when a joined key changes), the selected page, price and remaining-time text, the action
 * label and button enablement. An empty level list or an Error state goes to the activity's empty
 * view. Each emit reads and updates activity fields such as levelTabKey, tabLayoutMediator and the
 * adapter's pages, so what an earlier emit stored decides how much work the next one does.
 */
package app.vip.center

import android.app.Application
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.FlowCollector
import app.badge3.SvgaCache
import vip.findVipLevelWithPrivilege
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max

/**
 * mode == 0：监听页面状态（VipCenterActivity 收集 readOnlyState）；其余模式（一次性事件）见 VipCenterEventCollector2
 */

internal class VipCenterEventCollector(
    private val activity: VipCenterActivity,
    private val mode: Int,
) : FlowCollector<Any> {
    /**
     * Mode 0 casts every value to VipCenterScreenState (Loading, the loaded VipCenterState or Error),
     * so a mismatched flow fails here with ClassCastException.
     */
    override suspend fun emit(value: Any) {
        // Only mode 0 has a branch, so for any other mode emit returns without touching the
        // screen.
        when (mode) {
            0 -> {
            val state             = value as VipCenterScreenState
            val binding           = activity.binding

            /* ── Loading 状态同步 ── */
            binding.refreshLayout.isEnabled = state !is VipCenterState.Loading
            when (state) {
                is VipCenterState.Loading -> {
                    // Pages from an earlier loaded state stay in the adapter, so a reload over
                    // them shows the header instead of the progress view.
                    val pagerItemCount = activity.pagerAdapter.pages.size
                    binding.emptyBinding.visibility = View.GONE
                    // 无缓存（pagerItemCount == 0）时显示加载进度；有缓存时隐藏
                    binding.sectionBinding.visibility = if (pagerItemCount == 0) View.VISIBLE else View.GONE
                    // 有缓存时显示 header；无缓存时隐藏
                    binding.headerLayout.visibility = if (pagerItemCount > 0) View.VISIBLE else View.INVISIBLE
                }
                is VipCenterState -> {
                    val data = state.center
                    binding.sectionBinding.visibility = View.GONE

                    if (data.levels.isNotEmpty()) {
                        binding.emptyBinding.visibility  = View.GONE
                        binding.contentLayout.visibility  = View.VISIBLE
                        binding.recyclerBinding.visibility = View.VISIBLE
                        binding.headerLayout.visibility   = View.VISIBLE

                        val pagerAdapter = activity.pagerAdapter
                        // Pages, tabs and the selected index all use this order, sorted by the
                        // levels' sort and then by id, so that position i means the same level everywhere.
                        val sortedLevels = data.levels.sortedWith(compareBy({ it.sort }, { it.id }))

                        /* ── 构建并提交页面数据 ── */
                        run {
                            // Epoch seconds as Int, the same unit as vip_end_time; for example,
                            // end 1000 with now 999 yields the user's level id, but now 1000
                            // yields 0, meaning no current level.
                            val nowSec     = (System.currentTimeMillis() / 1000L).toInt()
                            val currentVipLevel = if (data.user.has_active_vip && data.user.vip_end_time > nowSec)
                                data.user.vip_level_id else 0
                            activity.lastTierId = currentVipLevel

                            val pages = sortedLevels.map { levelData ->
                                val privileges = levelData.privileges.sortedWith(compareBy({ it.sort }, { it.type }))
                                // Only the first elite privilege becomes the page's highlighted
                                // entry, and the grid below keeps only non-elite privileges.
                                val elitePrivilege = privileges.firstOrNull { it.is_elite }
                                // The level is found across all sorted levels by the privilege
                                // type and its name has spaces removed, so "Gold VIP" becomes
                                // "GoldVIP"; the result is null when there is no elite privilege
                                // or the lookup gives no name.
                                val eliteLevelName = elitePrivilege?.let { elite ->
                                    findVipLevelWithPrivilege(elite.type, sortedLevels)?.name?.replace(" ", "")
                                }
                                VipLevelPage(
                                    level           = levelData,
                                    elite           = elitePrivilege,
                                    eliteUnlockLevelName = eliteLevelName,
                                    grid            = ArrayList<Any?>(privileges.filter { !it.is_elite }),
                                    enabledCount    = privileges.count { it.is_enabled },
                                    totalCount      = privileges.size,
                                    isCurrentLevel  = currentVipLevel > 0 && levelData.id == currentVipLevel,
                                )
                            }
                            // 等级 id 顺序不变时只刷新有变化的页，否则整体刷新
                            val oldPages = pagerAdapter.pages
                            // Only the order of ids is compared here; page contents are compared
                            // one index at a time below with VipLevelPage's equals.
                            val sameIds  = oldPages.map { it.level.id } == pages.map { it.level.id }
                            // The new list is assigned before any notify call so that rebinding
                            // reads the new pages.
                            pagerAdapter.pages = pages
                            if (sameIds) {
                                pages.forEachIndexed { index, page ->
                                    if (oldPages[index] != page) {
                                        pagerAdapter.notifyItemChanged(index)
                                    }
                                }
                            } else {
                                // Any change in count or id order, including the first load into
                                // an empty adapter, rebinds every page.
                                pagerAdapter.notifyDataSetChanged()
                            }
                        }

                        /* ── TabLayout 初始化（tabKey 变化时才重建）── */
                        run {
                            // The key joins id, badge icon and name per level in order, for
                            // example "3:a.png:Gold|5:b.png:Diamond"; tabs and badge preloads are
                            // redone only when one of these changes, not on price or user updates.
                            val tabKey = sortedLevels.joinToString("|") { "${it.id}:${it.badge_icon}:${it.name}" }
                            if (tabKey != activity.levelTabKey) {
                                activity.levelTabKey = tabKey
                                // The old mediator is detached first so that two mediators never
                                // drive the same tabs.
                                activity.tabLayoutMediator?.detach()
                                val insetsListener = VipCenterInsetsHelper(activity)
                                // autoRefresh is false, so the tabs do not repopulate on adapter
                                // notifications; the tabKey check above is what triggers a
                                // rebuild, and VipCenterInsetsHelper is the strategy that
                                // configures each tab.
                                TabLayoutMediator(binding.contentLayout, binding.recyclerBinding, false, insetsListener).also {
                                    it.attach()
                                    activity.tabLayoutMediator = it
                                }

                                /* ── 预加载所有 badge 资源 ── */
                                val appCtx = activity.applicationContext
                                // SVGA：预取并预加载动画
                                sortedLevels
                                    .mapNotNull { SvgPreviewHolder.trimOrNull(it.badge_svga) }
                                    .distinct()
                                    .takeIf { it.isNotEmpty() }
                                    ?.let { svgaUrls ->
                                        SvgaCache.prefetch(appCtx, svgaUrls)
                                        // Runs only when the mapped URL list, with nulls and
                                        // duplicates removed, is non-empty; the tab icon size in
                                        // pixels is passed as priority and ActionDispatcher2 in
                                        // mode 0 as the onLoaded callback.
                                        SvgaCache.preloadAll(
                                            context   = appCtx,
                                            urls      = svgaUrls,
                                            count     = svgaUrls.size,
                                            priority  = activity.resources.getDimensionPixelSize(com.solvifen.app.R.dimen.vip_tab_icon_size),
                                            onLoaded  = ActionDispatcher2(activity, 0),
                                        )
                                    }
                                // 静态图标：通过 Glide 预加载 icon
                                sortedLevels
                                    .mapNotNull { SvgPreviewHolder.trimOrNull(it.badge_icon) }
                                    .distinct()
                                    .forEach { iconUrl ->
                                        Glide.with(appCtx)
                                            .load(iconUrl)
                                            .dontAnimate()
                                            .preload(
                                                Target.SIZE_ORIGINAL,
                                                Target.SIZE_ORIGINAL,
                                            )
                                    }
                            }
                        }

                        /* ── 同步选中页 ── */
                        run {
                            // Falls back to index 0 when selectedLevelId matches no level; since
                            // levels is non-empty here, sortedLevels[selectedIndex] below stays in
                            // range.
                            val selectedIndex = sortedLevels
                                .indexOfFirst { it.id == state.selectedLevelId }
                                .takeIf { it >= 0 } ?: 0
                            if (binding.recyclerBinding.currentItem != selectedIndex) {
                                // When the adapter has no selection yet (selectedPosition below
                                // 0), the pager jumps without animation; otherwise it scrolls
                                // smoothly.
                                binding.recyclerBinding.setCurrentItem(selectedIndex, pagerAdapter.selectedPosition >= 0)
                            }
                            if (pagerAdapter.selectedPosition != selectedIndex) {
                                pagerAdapter.selectPosition(selectedIndex)
                            }

                            /* ── 同步价格与按钮状态 ── */
                            val selectedLevel = sortedLevels[selectedIndex]
                            // A default package whose id is 0 or below counts as no package, which
                            // blanks the price and disables both buttons below.
                            val primaryPkg    = selectedLevel.default_package?.takeIf { it.id > 0 }

                            binding.prizeBinding.text = if (primaryPkg != null) {
                                // Diamonds are grouped with US separators whatever the device
                                // locale, so 12000 is shown as "12,000".
                                val rawStr = activity.getString(
                                    com.solvifen.app.R.string.vip_diamond_valid_fmt,
                                    NumberFormat.getIntegerInstance(java.util.Locale.US).format(primaryPkg.diamonds),
                                    primaryPkg.days.toString()
                                )
                                val priceStr: CharSequence = rawStr
                                // Everything from the first '/' to the end is tinted and shrunk to
                                // 87.5% of the base size; without a slash the plain string is
                                // shown.
                                val slashIdx = priceStr.indexOf('/')
                                if (slashIdx >= 0) {
                                    SpannableString(priceStr).apply {
                                        setSpan(ForegroundColorSpan(activity.getColor(com.solvifen.app.R.color.vip_price_suffix)), slashIdx, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        setSpan(RelativeSizeSpan(0.875f), slashIdx, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                } else priceStr
                            } else ""

                            binding.sideLayout.text = run {
                                val nowSec2   = (System.currentTimeMillis() / 1000L).toInt()
                                val isActive  = data.user.has_active_vip && data.user.vip_end_time > nowSec2
                                val appCtx    = activity.viewModel.getApplication<Application>()

                                if (isActive) {
                                    // Uses the first configured locale, or the JVM default if
                                    // none.
                                    val locale        = appCtx.resources.configuration.locales[0] ?: java.util.Locale.getDefault()
                                    val sdf           = SimpleDateFormat("yyyy-MM-dd", locale)
                                    // vip_end_time is in seconds, so it is scaled to milliseconds
                                    // for Date.
                                    val endDate       = sdf.format(Date(data.user.vip_end_time.toLong() * 1000L))
                                    // Days left round up and never fall below 1; for example,
                                    // 90000 seconds left gives ceil(1.04) = 2, and 60 seconds
                                    // gives 1.
                                    val daysRemaining = max(1, ceil((data.user.vip_end_time - nowSec2) / 86400.0).toInt())

                                    // If the selected tab is not the user's own level, the text
                                    // names the level the user actually holds.
                                    if (data.user.vip_level_id != selectedLevel.id) {
                                        // 当前用户是别的等级 VIP
                                        val currentLevelInfo = data.levels.firstOrNull { it.id == data.user.vip_level_id }
                                        // Falls back to "VIP" plus the raw id, such as "VIP4",
                                        // when the user's level is not in the list.
                                        val currentLevelName = currentLevelInfo?.name?.replace(" ", "") ?: "VIP${data.user.vip_level_id}"
                                        appCtx.getString(com.solvifen.app.R.string.vip_remaining_switch_fmt, currentLevelName, daysRemaining.toString(), endDate)
                                    } else {
                                        appCtx.getString(com.solvifen.app.R.string.vip_remaining_fmt, daysRemaining.toString(), endDate)
                                    }
                                } else {
                                    // With no active VIP, the hint names the selected level with
                                    // spaces removed.
                                    appCtx.getString(com.solvifen.app.R.string.vip_activate_hint, selectedLevel.name.replace(" ", ""))
                                }
                            }

                            // The when covers all four actions; RENEW and BUY share the same
                            // label.
                            val vipActionText = when (activity.viewModel.resolveAction(data, selectedLevel)) {
                                VipCenterViewModel.VipAction.UPGRADE   -> activity.getString(com.solvifen.app.R.string.vip_upgrade)
                                VipCenterViewModel.VipAction.RENEW     -> activity.getString(com.solvifen.app.R.string.vip_activate)
                                VipCenterViewModel.VipAction.DOWNGRADE -> activity.getString(com.solvifen.app.R.string.vip_status_expired)
                                VipCenterViewModel.VipAction.BUY       -> activity.getString(com.solvifen.app.R.string.vip_activate)
                            }
                            binding.bottomLayout.text = vipActionText

                            // Both buttons are disabled and drawn at half opacity while a purchase
                            // is running or when the selected level has no usable package.
                            val vipEnabled = primaryPkg != null && !state.purchasing
                            listOf(binding.bottomLayout, binding.tabBinding).forEach {
                                it.isEnabled = vipEnabled
                                it.alpha     = if (vipEnabled) 1f else 0.5f
                            }
                        }
                    } else {
                        // A loaded state with no levels is shown as a load error without a retry
                        // button.
                        activity.showEmptyState(activity.getString(com.solvifen.app.R.string.vip_data_load_error), showRetry = false)
                    }
                }
                is Error -> {
                    // The Error state supplies its own message and decides whether retry is
                    // offered.
                    activity.showEmptyState(state.message, state.isRetryable)
                }
            }
            }
        }
    }
}
