/*
 * Configures a BottomSheetDialog's sheet when the dialog is shown, with the variant choosing the
 * setup. Variants 0, 1 and 2 change the sheet background, fix its height to a share of the screen
 * height, use that height as the peek height, and open the sheet expanded with the collapsed state
 * skipped. Variant 2 also clips the sheet to its background outline and stops it from being
 * hidden. Any other variant only skips the collapsed state and expands the sheet, leaving its size
 * and background as they were.
 */
package app.voice.room

import android.content.DialogInterface
import android.view.View
import android.view.ViewOutlineProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The variant is read on every show. The dialog must be a BottomSheetDialog, because every branch
 * casts to it and any other DialogInterface would throw ClassCastException.
 */
internal class BottomSheetShowListener(private val variant: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        when (variant) {
            0 -> {
                val d = dialogInterface as BottomSheetDialog
                // The sheet is found by the Material design_bottom_sheet id; if no such view
                // exists, the ?.apply skips all of the setup below.
                val bottomSheet =
                    d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.apply {
                    setBackgroundResource(android.R.color.transparent)
                    // This is 62% of the screen height, so a 2000 px screen gives 1240 px. Both
                    // the layout height and the peek height take this value, so the peeked and
                    // expanded sizes match.
                    val sh = (resources.displayMetrics.heightPixels * 0.62f).toInt()
                    layoutParams = layoutParams.apply { height = sh }
                    BottomSheetBehavior.from(this).apply {
                        isFitToContents = true
                        peekHeight = sh
                        state = BottomSheetBehavior.STATE_EXPANDED
                        skipCollapsed = true
                    }
                }
            }

            1 -> {
                val d = dialogInterface as BottomSheetDialog
                val bottomSheet =
                    d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.apply {
                    setBackgroundResource(android.R.color.transparent)
                    // This is 78% of the screen height, so a 2000 px screen gives 1560 px.
                    val sh = (resources.displayMetrics.heightPixels * 0.78f).toInt()
                    layoutParams = layoutParams.apply { height = sh }
                    BottomSheetBehavior.from(this).apply {
                        isFitToContents = true
                        peekHeight = sh
                        skipCollapsed = true
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            2 -> {
                val d = dialogInterface as BottomSheetDialog
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
                    setBackgroundResource(2131231008)
                    // Clip the sheet to the outline of its background.
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true

                    // Set the height to 70% of screen height.
                    val sh = (resources.displayMetrics.heightPixels * 0.7f).toInt()
                    // On a 2000 px screen this is 1400 px. If assigning the layout params throws,
                    // the exception is caught and the behavior below is still configured.
                    try {
                        layoutParams = layoutParams.apply { height = sh }
                    } catch (e: Exception) {
                    }

                    BottomSheetBehavior.from(this).apply {
                        isFitToContents = true
                        peekHeight = sh

                        // Force it to be expanded immediately.
                        state = BottomSheetBehavior.STATE_EXPANDED
                        skipCollapsed = true

                        // Keep the sheet from being hidden by swiping it down.
                        isHideable = false
                    }
                }
            }

            else -> {
                val d = dialogInterface as BottomSheetDialog
                val sheet =
                    d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                sheet?.apply {
                    val behavior = BottomSheetBehavior.from(this)
                    // This tells the behavior to stop looking for a "collapsed" state.
                    behavior.skipCollapsed = true
                    // Unlike the other variants, the background, layout height and peek height are
                    // left as the dialog set them.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
