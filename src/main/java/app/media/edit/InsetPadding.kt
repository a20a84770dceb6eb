package app.media.edit

import android.view.View

/**
 * Pads [root]'s top by the system-bar [inset] on top of its own [basePadTopPx], which the caller
 * saves on first use, so repeated insets replace each other instead of adding up.
 */
fun applyInsetPadTop(root: View, basePadTopPx: Int, inset: Int) {
    root.setPadding(root.paddingLeft, basePadTopPx + inset, root.paddingRight, root.paddingBottom)
}
