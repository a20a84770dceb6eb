package app.voice.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.main.PartyCarouselView
import com.solvifen.app.feature.main.PartyRoomCardView
import com.solvifen.app.feature.voice.music.bubble.LantaRenMusicBubbleView
import com.google.android.material.chip.Chip

/*
 * ViewOutlineClipProvider's kinds 0, 1, of another version (kept out of the build, under its
 * own name so the two never meet): no file in the tree builds these kinds, and they read classes or members
 * that this version does not hold.
 */
/**
 * The kind selects how target is cast; a target of the wrong type for its kind throws
 * ClassCastException.
 */
class ViewOutlineClipProvider2(
    private val target: View,
    private val kind: Int,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (kind) {
            0 -> {
                // A centred circle of innerRadius, so the clip ignores any padding beyond that
                // radius.
                val cx = view.width / 2
                val cy = view.height / 2
                val r = (target as LantaRenMusicBubbleView).innerRadius.toInt()
                outline.setOval(cx - r, cy - r, cx + r, cy + r)
            }
            1 -> outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                10f * (target as PartyCarouselView).cornerFactor,
            )
        }
    }
}
