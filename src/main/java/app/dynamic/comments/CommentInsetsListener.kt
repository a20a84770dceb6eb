/*
 * Applies window insets in one of two modes chosen by constructor; both read the status-bar top
 * inset and return the same insets object unconsumed.
 */
package app.dynamic.comments

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * 系统栏 / 键盘 insets 适配：
 * - 0：视图顶部留出状态栏高度，[topSpace] 的底部外边距取导航栏与键盘中较大者；
 * - 1：[topSpace] 顶部 padding 为状态栏高度，高度为 [paddedTop] 加状态栏高度。
 */
class CommentInsetsListener private constructor(
    private val action: Int,
    private val paddedTop: Int,
    private val topSpace: View,
) : OnApplyWindowInsetsListener {

    /**
     * The overloads differ only in parameter order: (Int, View) selects mode 0 and (View, Int)
     * selects mode 1, so swapping arguments at a call site changes the behavior.
     */
    constructor(paddedTop: Int, topSpace: View) : this(0, paddedTop, topSpace)

    constructor(topSpace: View, paddedTop: Int) : this(1, paddedTop, topSpace)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (action) {
            0 -> {
                val statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val navHeightAsIs = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // Example: navigation bar 48 with no keyboard gives 48; with the keyboard open at
                // 800 it gives 800, so the larger inset wins and the two never add up.
                val effectiveOffset = maxOf(navHeightAsIs, imeHeight)

                v.setPadding(v.paddingLeft, paddedTop + statusHeight, v.paddingRight, v.paddingBottom)

                val lp = topSpace.layoutParams
                val mlp = lp as? ViewGroup.MarginLayoutParams
                // Layout params are reassigned only when the margin really changes, which avoids a
                // relayout on every insets pass; params that are not margin params are left as
                // they are.
                if (mlp != null && mlp.bottomMargin != effectiveOffset) {
                    mlp.bottomMargin = effectiveOffset
                    topSpace.layoutParams = mlp
                }
            }
            else -> {
                val statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                topSpace.setPadding(topSpace.paddingLeft, statusHeight, topSpace.paddingRight, topSpace.paddingBottom)
                val lp = topSpace.layoutParams as ViewGroup.LayoutParams
                lp.height = paddedTop + statusHeight
                topSpace.layoutParams = lp
            }
        }

        return insets
    }
}
