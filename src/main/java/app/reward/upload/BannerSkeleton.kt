/*
 * Builds a preview block that stacks a pulsing 2×2 placeholder grid and a two-column RecyclerView
 * in one FrameLayout. The pulse starts as soon as the instance is constructed and runs until
 * showItems is called. showItems stops the pulse and passes the items to the adapter. It then
 * shows the list when there are items, or a still, fully opaque placeholder when there are none.
 * Callers attach `view`, and the list swallows every touch, so it only displays items.
 */
package app.reward.upload

import com.solvifen.app.R
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RecordMapper
import app.chat2.GridSpacingDecoration
import app.globalrank.async.GlobalRankAdapter
import com.solvifen.app.core.ui.SquareFrameLayout
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity

/**
 * 骨架占位：加载时显示 2×2 格子的呼吸动画；收到数据后停止动画，有数据时显示列表，否则保留静止的占位格子。
 */
class BannerSkeleton(private val activity: HomeBannerPreviewActivity) {

    private val adapter = GlobalRankAdapter(RecordMapper(26))
    private val recyclerView: RecyclerView =
        RecyclerView(activity, null).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@BannerSkeleton.adapter
            addItemDecoration(GridSpacingDecoration())
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            // With no item animator, replaceItems swaps the cells in place instead of animating
            // changes.
            itemAnimator = null
            visibility = View.GONE
            // The listener intercepts every gesture, so item views never receive touches and
            // nothing in the list is clickable.
            addOnItemTouchListener(ConsumeAllTouchListener)
        }

    private val skeletonLayout: LinearLayout =
        LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            repeat(2) {
                addView(
                    LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        repeat(2) {
                            // 4 dp is converted to pixels, so on a density of 2.75 this gives 11
                            // px of margin on each side of a cell.
                            val gap = (4 * activity.resources.displayMetrics.density).toInt()
                            val cell = SquareFrameLayout(context)
                            cell.setBackgroundResource(R.drawable.shape_voice_party_card_bg)
                            addView(
                                cell,
                                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                                    setMargins(gap, gap, gap, gap)
                                },
                            )
                        }
                    },
                )
            }
        }

    private val pulseAnimator: ObjectAnimator =
        ObjectAnimator.ofFloat(skeletonLayout, View.ALPHA, 1f, 0.45f).apply {
            // Alpha goes from 1 to 0.45 in 750 ms, then reverses, so one full breath takes 1.5 s.
            duration = 750L
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

    val view: View =
        FrameLayout(activity).apply {
            addView(skeletonLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

    fun showItems(items: List<Any>) {
        pulseAnimator.cancel()
        // cancel() leaves alpha wherever the pulse stopped, so it is reset before the placeholder
        // may be shown again.
        skeletonLayout.alpha = 1f
        adapter.replaceItems(items)
        recyclerView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        skeletonLayout.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
