/*
 * Supplies a view's outline from a target chosen by kind. Kinds 2 and 3 give a rounded rectangle
 * over the whole view, using the card's corner radius or the grid's spacing as the radius. Any
 * other kind copies the outline of the Chip's drawable.
 */
package app.voice.ui

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.main.PartyRoomCardView
import com.google.android.material.chip.Chip

class ViewOutlineClipProvider(
    private val target: View,
    private val kind: Int,
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        when (kind) {
            2 -> {
                val card = target as PartyRoomCardView
                outline.setRoundRect(0, 0, view.width, view.height, card.cornerRadius)
            }
            3 -> {
                val grid = target as MomentMediaGridView
                outline.setRoundRect(0, 0, view.width, view.height, grid.spacingPx)
            }
            else -> {
                val background = (target as Chip).chipDrawable
                // Without a chip drawable, the outline is made fully transparent.
                if (background != null) background.getOutline(outline) else outline.setAlpha(0f)
            }
        }
    }
}
