package com.solvifen.app.feature.wallet

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The wallet's two pages side by side (activity_wallet's `pages_layout`): page 0 the diamonds,
 * page 1 the financial (FUD) wallet. The wallet tabs switch it with [showPage]; the page shown is
 * [currentPage], and the listener set with [setListener] hears each switch with the new page.
 */
class WalletPagesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var currentPage = 0
        private set

    private var pageListener: ((Int) -> Unit)? = null

    /** 0 shows page 0, 1 shows page 1; values between slide the pages. */
    private var positionOffset = 0f

    private var animator: ValueAnimator? = null

    fun setListener(listener: ((Int) -> Unit)?) {
        pageListener = listener
    }

    /** Slides to [page] (0 or 1) and tells the listener; showing the current page does nothing. */
    fun showPage(page: Int) {
        if (page == currentPage) return
        currentPage = page
        animator?.cancel()
        animator = ValueAnimator.ofFloat(positionOffset, page.toFloat()).apply {
            duration = 240L
            addUpdateListener { setPositionOffset(it.animatedValue as Float) }
            start()
        }
        pageListener?.invoke(page)
    }

    /** Places child i at (i - offset) widths, so the page at the offset fills the layout. */
    fun setPositionOffset(offset: Float) {
        positionOffset = offset
        for (i in 0 until childCount) {
            getChildAt(i).translationX = (i - offset) * width
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        setPositionOffset(positionOffset)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
