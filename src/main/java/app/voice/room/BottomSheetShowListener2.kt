/*
 * Styles a dialog's bottom sheet as soon as the dialog is shown, with the constructor's kind
 * choosing both the setup and the one host type the target is cast to. Most kinds clear the
 * design_bottom_sheet background, install inset listeners on the sheet and on a footer or header,
 * and expand the sheet with its collapsed state skipped. Kinds 3 and 10 hand the behavior back to
 * the host, 7 and 10 fix the height at 78% of the screen, 11 only sizes an alert window, and any
 * other kind builds a half-height, non-draggable sheet. A target of the wrong type throws
 * ClassCastException at its cast.
 */
package app.voice.room

import com.solvifen.app.R
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.ui.follow.InsetPaddingListener
import app.games.cardgame.MultiCallback
import app.valnoto.ValnoToSendDialog
import app.lantaren.effects.SheetFragmentB
import app.live.room.RoomLogFragment
import app.postshare.SharePostDialogFragment
import app.discover.EffectPickerFragment
import app.sheet.CategoryPickerFragment
import app.util3.AppUtils
import drateto.VoiceSeatDialogFragment
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Show listener that styles and expands the bottom sheet of a dialog;
 * [kind] selects which host [target] is and how its sheet is set up.
 */
class BottomSheetShowListener2(
    val target: Any,
    val kind: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        when (kind) {
            3 -> {
                // The hard cast throws if the dialog is not a BottomSheetDialog; if it has no
                // design_bottom_sheet view, onShow returns at once and nothing, not even
                // expansion, is set up.
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                (target as SheetFragmentB).binding?.let { binding ->
                    val footer = binding.root
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(footer,
                        InsetPaddingListener(footer.paddingBottom, 9))
                    // Insets are requested only after both listeners are installed, so the fresh
                    // dispatch this triggers reaches them.
                    ViewCompat.requestApplyInsets(view)
                }
                // Without a binding only the inset step is skipped; the sheet is still expanded
                // and its behavior stored on the host.
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                (target).behavior = behavior
            }
            // Safe casts make this kind a no-op when the dialog is not a BottomSheetDialog or has
            // no sheet view, while a missing sheetRoot only skips the insets through return@let
            // and expansion still runs.
            12 -> {
                (dialog as? BottomSheetDialog)?.findViewById<View?>(R.id.design_bottom_sheet)
                    ?.let { view ->
                    view.setBackgroundResource(android.R.color.transparent)
                    (target as EffectPickerFragment).view?.let { binding ->
                        val footer = binding.findViewById<View?>(R.id.sheetRoot) ?: return@let
                        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                        ViewCompat.setOnApplyWindowInsetsListener(footer,
                            InsetPaddingListener(footer.paddingBottom, 9))
                        ViewCompat.requestApplyInsets(view)
                    }
                    val behavior = BottomSheetBehavior.from(view)
                    behavior.skipCollapsed = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            7 -> {
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                // explicit 78% height
                view.layoutParams = view.layoutParams.apply {
                    // For heightPixels 2400, (2400 * 0.78f).toInt() gives 1872 px, with the
                    // fraction truncated.
                    height = (view.resources.displayMetrics.heightPixels * 0.78f).toInt()
                }
                (target as RoomLogFragment).view?.let { binding ->
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    // Here the fragment's root view itself takes the padding listener, unlike
                    // kinds 12 and 9, which look up sheetRoot inside it.
                    ViewCompat.setOnApplyWindowInsetsListener(binding,
                        InsetPaddingListener(binding.paddingBottom, 9))
                    ViewCompat.requestApplyInsets(view)
                }
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
            1 -> {
                val view = (dialog as BottomSheetDialog).findViewById<View?>(R.id.design_bottom_sheet) ?: return
                // A transparent colour matches the transparent resource used by the other kinds.
                view.setBackgroundColor(Color.TRANSPARENT)
                // Unlike kind 3, this kind expands the sheet before the inset listeners go on, and
                // it does not give the behavior back to the host.
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                (target as ValnoToSendDialog).headerView?.let { header ->
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(header,
                        InsetPaddingListener(header.paddingBottom, 9))
                    ViewCompat.requestApplyInsets(view)
                }
            }
            // Ignores the shown dialog and acts on the target AlertDialog, setting its window to
            // wrap content both ways; a null window leaves it unchanged.
            11 -> {
                (target as AlertDialog).getWindow()?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            10 -> {
                val view = (dialog as BottomSheetDialog).findViewById<ViewGroup?>(R.id.design_bottom_sheet) ?: return
                view.setBackgroundResource(android.R.color.transparent)
                // explicit 78% height
                view.layoutParams = view.layoutParams.apply {
                    height = (view.resources.displayMetrics.heightPixels * 0.78f).toInt()
                }
                // The footer is the sheet's button row (multi_room_invite_dialog: the confirm button's parent).
                view.findViewById<View>(R.id.confirmButton)?.let { button ->
                    val footer = button.parent as? View ?: return@let
                    // Reached only when the sheet holds confirmButton and that button's parent is
                    // a View; otherwise the insets are skipped, but expansion and the handoff to
                    // the host still happen.
                    ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                    ViewCompat.setOnApplyWindowInsetsListener(footer,
                        InsetPaddingListener(footer.paddingBottom, 9))
                    ViewCompat.requestApplyInsets(view)
                }
                // This behavior is expanded and then assigned to the host's bottomSheet property.
                val behavior = BottomSheetBehavior.from(view)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                (target as SharePostDialogFragment).bottomSheet = behavior
            }
            // Same steps as kind 12 for a VoiceSeatDialogFragment host: no BottomSheetDialog or no
            // sheet view means nothing happens, and a missing sheetRoot skips only the insets.
            9 -> {
                (dialog as? BottomSheetDialog)?.findViewById<View?>(R.id.design_bottom_sheet)
                    ?.let { view ->
                    view.setBackgroundResource(android.R.color.transparent)
                    (target as VoiceSeatDialogFragment).view?.let { binding ->
                        val footer = binding.findViewById<View?>(R.id.sheetRoot) ?: return@let
                        ViewCompat.setOnApplyWindowInsetsListener(view, MultiCallback(0))
                        ViewCompat.setOnApplyWindowInsetsListener(footer,
                            InsetPaddingListener(footer.paddingBottom, 9))
                        ViewCompat.requestApplyInsets(view)
                    }
                    val behavior = BottomSheetBehavior.from(view)
                    behavior.skipCollapsed = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            else -> {
                // The host receives both the sheet view and its behavior, through sheetView and
                // bottomSheetBehavior, before any sizing is attempted.
                val view = (dialog as BottomSheetDialog).findViewById<View?>(R.id.design_bottom_sheet) ?: return
                (target as CategoryPickerFragment).sheetView = view
                
                view.setBackgroundResource(android.R.color.transparent)
                
                val behavior = BottomSheetBehavior.from(view)
                target.bottomSheetBehavior = behavior
                
                // half the screen height, at least 1 px
                var peekHeightPx = (view.resources.displayMetrics.heightPixels * 0.5f).toInt()
                // For heightPixels 2400 the value is 1200 and is kept; only a screen under 2 px
                // tall truncates to 0 and is raised to 1.
                if (peekHeightPx < 1) {
                    peekHeightPx = 1
                }
                
                // Any failure while resizing, such as missing layout params, goes to
                // AppUtils.createFailure. The behavior below is still configured even when resizing
                // fails.
                try {
                    val params = view.layoutParams
                    params.height = peekHeightPx
                    view.layoutParams = params
                    view.requestLayout()
                } catch (t: Throwable) {
                    AppUtils.createFailure(t)
                }
                
                // The peek height matches the resized sheet, yet the state is still set to
                // expanded with collapsing skipped.
                behavior.peekHeight = peekHeightPx
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                // Drag gestures are switched off, so the user cannot move this sheet between
                // states by dragging.
                behavior.isDraggable = false
            }
        }
    }
}
