package app.ui.binding

import android.widget.FrameLayout

/**
 * The agency card at the top of the owner screen (ToolPanelBinding.panelSection, in
 * res/layout/activity_dordemex_owner.xml): [delegate] the card, whose outline clips its content.
 */
class OwnerCardBinding(@JvmField val delegate: FrameLayout)
