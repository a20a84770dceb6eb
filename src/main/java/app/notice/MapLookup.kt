package app.notice

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.voice.profile.NoticeType
import com.solvifen.app.R

/** How long a notice stays on screen. */
private const val NOTICE_SHOW_MS = 3000L

/**
 * Shows a short notice about [name] over [root] (the screen's content view), its bottom edge at
 * [bottomOffsetPx] from the top of [root], and removes it again after three seconds.
 */
fun showNotice(root: ViewGroup, type: NoticeType, name: String, bottomOffsetPx: Int) {
    val context = root.context
    val message = when (type) {
        NoticeType.INVITE_DECLINED -> context.getString(R.string.notice_invite_declined, name)
    }
    val density = context.resources.displayMetrics.density
    val notice = TextView(context).apply {
        text = message
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC000000.toInt())
        val pad = (12 * density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
    }
    val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    val params = if (root is FrameLayout) FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER_HORIZONTAL) else ViewGroup.LayoutParams(wrap, wrap)
    root.addView(notice, params)
    // Placed once measured, so its bottom edge sits at the offset the caller gave.
    notice.post { notice.y = (bottomOffsetPx - notice.height).coerceAtLeast(0).toFloat() }
    notice.postDelayed({ root.removeView(notice) }, NOTICE_SHOW_MS)
}
