/*
 * Forwards each layout pass of the view it is attached to into one of several targets, picked by
 * the type number fixed at construction; target is cast to the class that type expects, so a
 * mismatched pair throws ClassCastException on the first layout. Most branches compare the new
 * size (right - left, bottom - top) with the old one and act only when it changed, while types 2,
 * 4 and 6 act on every pass. Type numbers without a branch do nothing. Type 1 posts its follow-up
 * work with v.post, so it runs after the current layout pass rather than inside it.
 */
package app.ui.animation2

import android.view.View
import android.view.ViewGroup
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.solvifen.app.feature.voice.profilecard.VoiceProfileCardView
import app.valnoto.ValnoToRefresher
import app.voice.room2.ArenaStageController
import app.voice.seat.SeatGridLayout

/**
 * The layout listeners of another version that shared OnLayoutChangeDispatcher's type numbers,
 * under their own name so the two never meet: their hosts (CardGameSession's popup, ChatMessage,
 * LantaRenBackgroundActivity, VoiceProfileCardView) don't stand in this program, and
 * ValnoToEntryController and MusicPlaylistActivity hold their own listeners inline here. Type 6 is the battle arena's
 * stage (ArenaStageController, kept out for good; only it builds that type), type 13 the seat grid
 * (SeatGridLayout, kept out for good; only it builds that type). Kept out of the build.
 */
internal class OnLayoutChangeDispatcher2(
    val target: Any,
    val type: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (type) {
            0 -> {
                target as CardGameSession
                // True only when width or height changed; a pure move such as left 0→10 with right
                // 100→110 keeps the width at 100 and gives false.
                val bounds = right - left != oldRight - oldLeft ||
                    bottom - top != oldBottom - oldTop
                if (bounds && target.popup.isShowing) {
                    target.measurePopup()
                    // With -1 for width and height, PopupWindow.update keeps the popup's current
                    // size. The x offset puts its right edge target.offset from target.width (300
                    // - 120 - 8 = 172), and the negative y offset lifts it above the anchor's
                    // bottom by its height plus offset.
                    target.popup.update(
                        v,
                        target.width - target.popup.width - target.offset,
                        -target.popup.height - target.offset,
                        -1,
                        -1,
                    )
                }
            }
            1 -> {
                target as ChatMessage
                // The anchor's inner width and height, with padding removed.
                val containerW = target.anchorView.let {
                    it.width - it.paddingLeft - it.paddingRight
                }
                val containerH = target.anchorView.let {
                    it.height - it.paddingBottom - it.paddingTop
                }
                val leftW = ChatMessage.measureWidth(target.leftView) -
                    (target.leftView?.let { it.paddingLeft + it.paddingRight } ?: 0)
                // leftView's height plus vertical margins (only for MarginLayoutParams), minus its
                // vertical padding; a null leftView gives 0.
                val leftH = (target.leftView?.let { left: View ->
                    left.height + left.layoutParams.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) lp.topMargin + lp.bottomMargin else 0
                    }
                } ?: 0) - (target.leftView?.let { it.paddingTop + it.paddingBottom } ?: 0)
                // The content needs the wider of the left part and the two right parts side by
                // side.
                val contentW = maxOf(
                    leftW,
                    ChatMessage.measureWidth(target.rightView) + ChatMessage.measureWidth(target.rightInner),
                )
                val bottomH = target.bottomView?.let { view ->
                    view.height + view.layoutParams.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) lp.topMargin + lp.bottomMargin else 0
                    }
                } ?: 0
                // The bottom height counts twice: containerH 200, leftH 120 and bottomH 40 give
                // 200 <= 200, so collapsed.
                val collapsed = containerW <= contentW || containerH <= leftH + bottomH * 2
                // Posts task 1 only when the state flips, so repeated passes in the same state
                // post nothing.
                if (target.collapsed != collapsed) {
                    target.collapsed = collapsed
                    v.post(ChatMessageTask(target, 1))
                }
                val widthChanged = oldRight - oldLeft != right - left
                if (!target.collapsed && widthChanged) {
                    v.post(ChatMessageTask(target, 2))
                }
            }
            2 -> {
                target as ValnoToRefresher
                // Runs on every layout pass, with no size check.
                target.refresh()
            }
            4 -> {
                target as LantaRenBackgroundActivity
                val h = target.root.height
                // A zero height, before the root is laid out, leaves panelWall untouched.
                if (h > 0) {
                    // Assigning layoutParams requests a new layout, so it is done only when the
                    // height really differs.
                    if (target.panelWall.layoutParams.height != h) {
                        target.panelWall.layoutParams = target.panelWall.layoutParams.apply {
                            height = h
                        }
                    }
                    target.panelWall.translationY = -target.panel.top.toFloat()
                }
            }
            5 -> {
                target as MusicPlaylistActivity
                val heightChanged = bottom - top != oldBottom - oldTop
                // Width-only changes are ignored.
                if (heightChanged) {
                    target.onHeightChanged()
                }
            }
            6 -> {
                target as ArenaStageController
                target.updateLayout()
            }
            8 -> {
                target as VoiceProfileCardView
                if (target.expanded && bottom - top != oldBottom - oldTop) {
                    target.collapse()
                }
            }
            13 -> {
                target as SeatGridLayout
                val width = right - left
                val height = bottom - top
                // For example, 1080x600 against a stored width of 0 stores both and calls
                // viewHost; 1080x500 then returns; 1080x700 stores 700 and calls viewHost; 720x400
                // resets both.
                if (width > 0 && height > 0) {
                    // A new width resets the stored height; with the same width only a taller layout counts.
                    if (width != target.columnCount) {
                        target.columnCount = width
                        target.rowCount = height
                    } else if (height > target.rowCount) {
                        target.rowCount = height
                    } else {
                        return
                    }
                    target.viewHost()
                }
            }
        }
    }
}
