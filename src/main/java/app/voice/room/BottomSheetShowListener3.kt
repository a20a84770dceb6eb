/*
 * Prepares a BottomSheetDialog's standard sheet container when the dialog is shown, with `kind`
 * choosing which host `target` is cast to and which steps run. Each arm finds the container,
 * returns early if it is missing, and replaces its background. Each arm then takes the container's
 * BottomSheetBehavior, opens it expanded with the collapsed state skipped and, in every arm but 0,
 * stores it on the target so the host can drive the sheet later. Arms 2, 4 and 5 also fit insets
 * to the container and to a footer taken from the host's binding. A `target` of the wrong type
 * throws ClassCastException inside onShow, and an unmatched kind does nothing.
 */
package app.voice.room

import com.solvifen.app.R
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.ViewCompat
import app.bridge.DelayedInvoker
import app.voice.RunnableTask
import app.ui.follow.InsetPaddingListener
import app.games.cardgame.CardGameSheetFragment
import app.games.cardgame.MultiCallback
import app.entertainment.room.GameRoomFragment
import app.greeting.RandomGreetingBottomSheet
import app.rooms.ui.RoomMemberPickerDialog
import room.members.SheetFragmentC
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The show listeners of another version that shared BottomSheetShowListener2's kinds: the follow prompt sheet (0), the card
 * game sheet (2), and the game room and greeting sheets (6, 8), which here set up their own sheets in their own show
 * listeners, and the voice room's more sheet and the room member picker (4, 5; only SheetFragmentC and
 * RoomMemberPickerDialog, kept out for good, build them). Nothing builds these kinds. Kept out of the build, under its
 * own name so the two never meet.
 */
class BottomSheetShowListener3(
    val target: Any,
    val kind: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        when (kind) {
            4 -> {
                // If the dialog has no standard sheet container, the listener returns before
                // anything runs, so the target's behavior field is never set for this showing.
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                // With the container's own background cleared, only the content inside it draws a
                // background.
                view.setBackgroundResource(android.R.color.transparent)
                (target as SheetFragmentC).binding?.let { holder ->
                    val footer = holder.primary as? View ?: return@let
                    // The footer's bottom padding is read once, at show time, and handed to its
                    // listener, so any padding the footer gets after this is not what the listener
                    // starts from.
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(footer,
                        InsetPaddingListener(footer.paddingBottom, 9))
                    // Asks for insets to be dispatched again now, so both new listeners run
                    // without waiting for the next inset change.
                    ViewCompat.requestApplyInsets(view)
                }
                // BottomSheetBehavior.from throws IllegalArgumentException if the container's
                // layout params carry no BottomSheetBehavior.
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed set, a sheet that is closed by dragging goes straight from
                // expanded to hidden instead of stopping at the peek height.
                behavior.skipCollapsed = true
                (target).behavior = behavior
            }
            5 -> {
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                // explicit 78% height
                view.layoutParams = view.layoutParams.apply {
                    // Worked example: on a display 2400 pixels tall, 2400 × 0.78 = 1872.0, which
                    // toInt truncates to 1872 pixels; the height is fixed at show time and not
                    // recomputed on rotation here.
                    height = (view.resources.displayMetrics.heightPixels * 0.78f).toInt()
                }
                (target as RoomMemberPickerDialog).binding?.let { binding ->
                    val footer = binding.container ?: return@let
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(footer,
                        InsetPaddingListener(footer.paddingBottom, 9))
                    ViewCompat.requestApplyInsets(view)
                }
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                (target).bottomSheetBehavior = behavior
            }
            6 -> {
                val view = (dialog as BottomSheetDialog).findViewById<View?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(2131231181)
                view.outlineProvider = ViewOutlineProvider.BACKGROUND
                view.clipToOutline = true
                val behavior = BottomSheetBehavior.from(view)
                (target as GameRoomFragment).bottomSheet = behavior
                // isHideable lets the sheet be dragged down until it is hidden, instead of only to
                // a collapsed state.
                behavior?.isHideable = true
                behavior?.skipCollapsed = true
                behavior?.G(true)
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            0 -> {
                val view = (dialog as BottomSheetDialog).findViewById<View?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                // This arm stores no behavior on the target; instead the view, the follow host and
                // kind 5 go to DelayedInvoker2, which runs either directly or through a
                // RunnableTask.
                val delayed = DelayedInvoker2(view, 5, target as FollowUserHost)
                // run now if the sheet is already laid out, otherwise after layout
                if (view.height > 0) {
                    delayed()
                } else {
                    view.post(RunnableTask(delayed, 7))
                }
            }
            8 -> {
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                (target as RandomGreetingBottomSheet).behavior = behavior
            }
            2 -> {
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                (target as CardGameSheetFragment).binding?.let { binding ->
                    val footer = binding.contentRoot ?: return@let
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(footer,
                        InsetPaddingListener(footer.paddingBottom, 9))
                    ViewCompat.requestApplyInsets(view)
                }
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                // The `as` cast on the binding line has already made `target` a
                // CardGameSheetFragment, so the property can be set here without a second cast.
                target.behavior = behavior
            }
        }
    }
}
