package app.profile.ui

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlin.math.abs

object ViewUtils {

    @JvmField
    val LEVEL_BG = intArrayOf(
        2131231463,
        2131231464,
        2131231465,
        2131231466,
        2131231467
    )

    /**
     * Tag key under which the first seen bottom padding is kept.
     */
    private const val KEY_BASE_PADDING_BOTTOM = 2131365577

    @JvmStatic
    fun newUserHomeIntent(context: Context, userId: Int): Intent =
        Intent(context, UserHomeActivity::class.java)
            .putExtra("extra_user_id", userId)

    /**
     * Adds [extraBottom] to the base bottom padding of each NestedScrollView or qualifying
     * RecyclerView found in [root]'s hierarchy; the base padding is cached in a view tag.
     */
    @JvmStatic
    fun applyBottomPadding(extraBottom: Int, root: View) {
        // 1) Only nested scroll views and recycler views whose layout manager passes the check
        val isListLike = (root is NestedScrollView) ||
                (root is RecyclerView && root.layoutManager?.canScrollVertically() == true)

        if (!isListLike) {
            // 2) If it's a ViewGroup, recurse children with the same padding
            if (root is ViewGroup) {
                val count = root.childCount
                for (i in 0 until count) applyBottomPadding(extraBottom, root.getChildAt(i))
            }
            return
        }

        // 3) Read a cached "base" bottom padding (or compute + cache it)
        val currentBase =
            (root.getTag(KEY_BASE_PADDING_BOTTOM) as? Int)
                ?:
                root.paddingBottom.also { root.setTag(KEY_BASE_PADDING_BOTTOM, it)
                }

        val target = currentBase + extraBottom

        // 4) If already correct, we’re done
        if (root.paddingBottom == target) return

        // 5) Disable clipping now, apply the new padding on the next frame
        (root as ViewGroup).clipToPadding = false

        // The padding is set in a posted runnable, one message later, so target is fixed when this
        // call runs.
        root.post(Runnable {
                root.setPadding(
                    root.paddingLeft,
                    root.paddingTop,
                    root.paddingRight,
                    target
                )
            })
    }


    @JvmStatic
    fun setupCardsList(list: RecyclerView, cardsAdapter: RecyclerView.Adapter<*>) {
        list.apply {
            layoutManager =
                LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)

            adapter = cardsAdapter
            // Nested scrolling is off so the horizontal list does not pass scroll to its vertical
            // parent.
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            setHasFixedSize(true)
            itemAnimator = null

            val touchSlop = ViewConfiguration.get(list.context).scaledTouchSlop
            var downX = 0f
            var downY = 0f

            // Keeps horizontal drags inside the list instead of the scrolling parent
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = e.x; downY = e.y
                            // Parents are blocked from the start until the gesture shows its
                            // direction.
                            rv.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val dx = abs(e.x - downX)
                            val dy = abs(e.y - downY)
                            // Movement within touch slop does not decide the direction.
                            if (dx > touchSlop || dy > touchSlop) {
                                // Horizontal drags keep the block; vertical ones release it so the
                                // parent scrolls.
                                rv.parent?.requestDisallowInterceptTouchEvent(dx > dy)
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            rv.parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                    // Never intercepts; the listener only steers the parent.
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })
        }
    }
}
