/*
 * Handles tab-layout selection events for several kinds of owner, each chosen by kind and cast
 * from owner. On selection, kind 3 switches a FeedFragment to the tab at that position, kind 5
 * recolours a FamilyRankActivity's tab indicator, and any other kind moves a SwooshTabLayout's
 * indicator, animating it where possible. On reselection, kinds 1 and 3 hand 0 to the tab's
 * RecyclerView, and kind 3 then reloads the tab. Unselection does nothing. An owner of the wrong
 * type for its kind throws ClassCastException on the first event.
 */
package app.globalrank.async

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import app.anim.IndicatorUpdateListener
import app.chat2.ChatListFragment
import app.chat2.FeedFragment
import app.social.TabType
import app.wallet2.AppLog
import app.wallet.WalletMode
import com.solvifen.app.R
import com.solvifen.app.core.ui.SwooshTabLayout
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyRankActivity
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletPagesLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * TabSelectionHandler's kinds of another version: the feed's tabs (`FeedFragment`), the family
 * rank screen (`FamilyRankActivity`), the moment notices' reselect and the swoosh tab indicator. Those screens stand
 * in no file (SwooshTabLayout has no such listener), and nothing builds these kinds. Kept out of the build, under its
 * own name so the two never meet.
 */
internal class TabSelectionHandler2(private val owner: Any, private val kind: Int) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            // FeedFragment
            3 -> {
                val pos = tab.position
                val fragment = owner as FeedFragment
                // The position is mapped to a feed tab, which is stored as the selection before it
                // is activated.
                val t = FeedFragment.tabForPosition(pos)
                fragment.selectedTab = t
                fragment.activateTab(t, false)
            }
            // FamilyRankActivity
            5 -> {
                val activity = owner as FamilyRankActivity
                val binding = activity.binding
                // Position 1 gets the purple indicator; every other position (0, 2, and so on)
                // gets pink.
                val color = if (tab.position != 1) {
                    activity.getColor(R.color.accent_pink)
                } else {
                    activity.getColor(R.color.accent_purple)
                }
                (binding.tabLayout as TabLayout).setSelectedTabIndicatorColor(color)
            }
            // SwooshTabLayout
            else -> {
                val position = tab.position
                val layout = owner as SwooshTabLayout
                val target = layout.indicatorOffsetFor(position)
                val current = layout.indicatorOffset
                // The animation needs all three conditions: an offset exists for the new position,
                // the current offset is a real number (not NaN), and the layout has been laid out.
                if (target != null && !current.isNaN() && layout.isLaidOut) {
                    // Any running indicator animation is cancelled first, so two animators never
                    // drive the indicator at once.
                    layout.indicatorAnimator?.cancel()
                    // When the indicator is already on target, a redraw is enough and no animator
                    // starts.
                    if (current == target) {
                        layout.invalidate()
                    } else {
                        val interpolator = OvershootInterpolator(1.1f)
                        // The animator moves linearly from 0 to 1 over 460 ms.
                        // IndicatorUpdateListener receives that fraction together with the
                        // position, the target offset, the starting offset and an
                        // OvershootInterpolator with tension 1.1.
                        val animator = ValueAnimator.ofFloat(0f, 1f)
                        animator.duration = 460L
                        animator.interpolator = LinearInterpolator()
                        animator.addUpdateListener(IndicatorUpdateListener(layout, position, target, current, interpolator))
                        animator.start()
                        // The animator is stored on the layout so that the next selection can
                        // cancel it.
                        layout.indicatorAnimator = animator
                    }
                } else {
                    // Not measured yet; the indicator is placed on the next layout pass.
                    layout.requestLayout()
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            // MomentNoticesActivity
            1 -> {
                val activity = owner as MomentNoticesActivity
                // getOrNull makes a position beyond tabStates yield null, and then nothing
                // happens.
                val holder = activity.tabStates.getOrNull(tab.position)
                holder?.tabHolder?.recyclerView?.p0(0)
            }
            // FeedFragment
            3 -> {
                val pos = tab.position
                val fragment = owner as FeedFragment
                val t = FeedFragment.tabForPosition(pos)
                // When the tab's state has no holder, the list call is skipped but the reload
                // below still runs.
                val holder = fragment.stateOf(t).holder
                holder?.recyclerView?.m0(0)
                fragment.loadTab(t, false)
            }
        }
    }
}
