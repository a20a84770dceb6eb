package app.voice.room

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import app.vip.center.GiftTask
import com.solvifen.app.feature.voice.CpHeartsOverlayView

/*
 * GlobalLayoutDispatcher's kinds 0, 1, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * Global layout listener shared by several targets, chosen by kind.
 */
class GlobalLayoutDispatcher2(
    val target: Any,
    val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val target = target as CpHeartsOverlayView
                // With no seat ids there is nothing to reposition.
                if (target.seatIds.isNotEmpty()) {
                    target.refreshSeats()
                }
            }
            1 -> {
                with(target as VoiceCategoryDialog) ref@{
                    val insets = ViewCompat.getRootWindowInsets(root) ?: return@ref
                    // compact layout while the IME is visible
                    val compact = insets.isVisible(WindowInsetsCompat.Type.ime())
                    // Reorders views only when the IME state flips, since each layout pass calls
                    // this listener.
                    if (compact != isCompact) {
                        isCompact = compact
                        coverBlock.isGone = compact
                        mini.isGone = !compact
                        root.removeView(categoryBlock)
                        // Compact puts the category block right after the title; otherwise it goes
                        // where the cover block sits, ahead of it.
                        root.addView(categoryBlock, if (compact) root.indexOfChild(titleBlock) + 1 else root.indexOfChild(coverBlock))
                        (categoryLabel.layoutParams as LinearLayout.LayoutParams).topMargin = dp(if (compact) 14f else 2f)
                        if (categories.isNotEmpty()) renderChips()
                    }
                }
            }
        }
    }
}
