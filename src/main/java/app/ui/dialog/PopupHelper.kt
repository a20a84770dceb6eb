/*
 * Builds, styles and places popups and dialogs: dp conversion, a bottom-anchored window style, a
 * confirm dialog and an anchored popup menu. In the menu path, showPopupMenu builds the rows and a
 * PopupWindow and posts a ViewActionRunnable, which calls showWhenReady. showWhenReady shows the
 * window hidden at computePopupPosition's result and starts a PopupAnimationTask, which recomputes
 * the same position every frame until it settles and then reveals the menu. computePopupPosition
 * measures the layout against the decor view and clamps the result inside an 8dp margin.
 */
package app.ui.dialog

import com.solvifen.app.R
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.vip.center.ClickDispatcher
import app.voice.room.SeatActionCallback
import kotlin.jvm.internal.Ref

object PopupHelper {
    /**
     * Truncates toward zero and floors at 1 pixel, so a small nonzero dp never yields 0: 0.5dp at
     * density 1.0 gives 0, which becomes 1; 8dp at density 2.75 gives 22.
     */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    /**
     * Same arithmetic as dpToPx: truncation, then a floor of 1 pixel.
     */
    fun dpToPxClamped(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)

    /**
     * Pads the decor view by 14dp on each side and 12dp at the bottom, then pins the window
     * full-width to the bottom centre, raised 86dp, with a 0.35 dim.
     */
    fun styleBottomWindow(window: Window, context: Context) {
        val horizontalPadding = dpToPxClamped(context, 14f)
        val bottomPadding = dpToPxClamped(context, 12f)
        window.decorView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding)

        // The attributes are edited on the object from window.attributes and written back with the
        // setter, which applies them to the window.
        val attrs = window.attributes
        attrs.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        attrs.y = dpToPxClamped(context, 86f)
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attrs.dimAmount = 0.35f
        window.attributes = attrs
    }

    /**
     * Returns window coordinates for the popup's top-left corner. The layout is measured with
     * AT_MOST bounds, the x is aligned against the anchor, and both axes are clamped so the popup
     * stays at least the margin away from the display edges.
     */
    fun computePopupPosition(
        context: Context,
        popupLayout: LinearLayout,
        anchor: View,
        alignment: PopupAlignment,
        placement: PopupPlacement,
        decorView: View
    ): Pair<Int, Int> {
        val margin = dpToPx(context, 8f)
        // Before the decor view has been laid out its size is 0, so the screen metrics stand in
        // for it.
        val displayWidth = decorView.width.takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels
        val displayHeight = decorView.height.takeIf { it > 0 } ?: context.resources.displayMetrics.heightPixels
        val maxWidth = (displayWidth - margin * 2).coerceAtLeast(1)
        val maxHeight = (displayHeight - margin * 2).coerceAtLeast(1)

        // The layout must be measured here because it is not yet attached when the popup is first
        // placed; AT_MOST caps it at the display minus both margins.
        popupLayout.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        )

        val measuredWidth = popupLayout.measuredWidth
        val measuredHeight = popupLayout.measuredHeight

        val location = IntArray(2)
        // The anchor's location in its window matches the frame that showAtLocation and update use
        // for the decor view.
        anchor.getLocationInWindow(location)
        var x = location[0]
        val y = location[1]
        val isRtl = anchor.layoutDirection == View.LAYOUT_DIRECTION_RTL

        when (alignment) {
            // LEFT lines up the popup's start edge with the anchor's start, so in RTL the right
            // edges meet instead; RIGHT mirrors this for the end edge.
            PopupAlignment.LEFT -> {
                if (isRtl) {
                    x += anchor.width - measuredWidth
                }
            }

            PopupAlignment.CENTER -> {
                // Centres the popup on the anchor. Example: anchor at x 500, width 100, popup 300
                // wide gives 500 + 50 - 150 = 400.
                x += anchor.width / 2 - measuredWidth / 2
            }

            PopupAlignment.RIGHT -> {
                if (!isRtl) {
                    x += anchor.width - measuredWidth
                }
            }
        }

        // If the popup is wider than the space between the margins, the upper bound would fall
        // below margin and coerceIn would throw; clamping the bound pins x to margin. Example:
        // display 1080, popup 300, margin 16 gives a range of 16 to 764, so 400 is kept.
        x = x.coerceIn(margin, (displayWidth - measuredWidth - margin).coerceAtLeast(margin))
        val maxY = (displayHeight - measuredHeight - margin).coerceAtLeast(margin)
        // ABOVE leaves a 6dp gap above the anchor's top and BELOW a 10dp gap under its bottom.
        // Example at density 2: anchor y 1200 with a 200px popup gives 988 above; with an
        // 80px-tall anchor it gives 1300 below. Neither side flips when it runs out of room; the
        // result is only clamped.
        val yPos = when (placement) {
            PopupPlacement.ABOVE -> y - measuredHeight - dpToPx(context, 6f)
            PopupPlacement.BELOW -> y + anchor.height + dpToPx(context, 10f)
        }.coerceIn(margin, maxY)

        return Pair(x, yPos)
    }

    /**
     * Builds a vertical menu of single-line rows with dividers between them and shows it centred
     * on the anchor. isLightTheme switches the background, the text and divider colours, padding,
     * minimum width and gravity.
     */
    internal fun showPopupMenu(
        anchor: View,
        items: List<PopupMenuItem>,
        placement: PopupPlacement = PopupPlacement.ABOVE,
        onDismissAction: SeatActionCallback? = null,
        isLightTheme: Boolean = false
    ) {
        val filteredItems = items
        // An empty list returns before any view or window is created, so no empty popup appears.
        if (filteredItems.isEmpty()) {
            return
        }
        val context = anchor.context

        val backgroundRes = if (isLightTheme) {
            R.drawable.popup_menu_bg3
        } else {
            R.drawable.popup_menu_bg
        }
        val rowTextColor = if (isLightTheme) {
            android.graphics.Color.WHITE
        } else {
            android.graphics.Color.BLACK
        }

        val menuLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(backgroundRes)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val textSize = context.resources.getDimension(R.dimen.small)
        val paddingHorizontal = dpToPx(context, if (isLightTheme) 18f else 12f)
        val paddingVertical = dpToPx(context, if (isLightTheme) 9f else 6f)
        val minWidth = if (isLightTheme) {
            dpToPx(context, 52f)
        } else {
            0
        }
        val maxWidth = dpToPx(context, 180f)
        val dividerHeight = dpToPx(context, 0.5f).coerceAtLeast(1)
        val dividerColor = if (isLightTheme) {
            0x14FFFFFF
        } else {
            0x22000000
        }

        // Rows are created before the PopupWindow exists, so each click listener gets this Ref,
        // which is filled in once the window is built.
        val popupRef = Ref.ObjectRef<PopupWindow>()
        filteredItems.forEachIndexed { index, item ->
            val row = TextView(context).apply {
                text = item.title
                setTextColor(rowTextColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                if (minWidth > 0) {
                    this.minWidth = minWidth
                }
                this.maxWidth = maxWidth
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                gravity = if (isLightTheme) {
                    Gravity.CENTER
                } else {
                    Gravity.CENTER_VERTICAL
                }
                isClickable = true
                setOnClickListener(ClickDispatcher(popupRef, 11, item))
            }
            menuLayout.addView(
                row,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            // A divider is added after every row except the last, so n rows get n - 1 dividers.
            if (index < filteredItems.lastIndex) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dividerHeight
                    )
                    setBackgroundColor(dividerColor)
                }
                menuLayout.addView(divider)
            }
        }

        // The final true makes the window focusable; with isOutsideTouchable, touches outside it
        // reach the window.
        val popupWindow = PopupWindow(
            menuLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).also {
            popupRef.element = it
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = context.resources.getDimension(R.dimen.popup_menu_elevation)
        // The dismiss listener is attached only when an action is given; otherwise dismissal runs
        // nothing extra.
        if (onDismissAction != null) {
            popupWindow.setOnDismissListener { onDismissAction.invoke() }
        }

        // Posting to the anchor defers showing until the current message is handled. Alignment is
        // always CENTER, and mode 0 routes the runnable to showWhenReady.
        anchor.post(
            ViewActionRunnable(
                anchor,
                popupWindow,
                menuLayout,
                context,
                PopupAlignment.CENTER,
                placement,
                0
            )
        )
    }

    /**
     * Shows the popup invisible at its first computed position, then lets a per-frame
     * PopupAnimationTask settle the position and reveal it. An anchor with no size yet is handed
     * to a PopupPositioner pre-draw listener with the same arguments instead.
     */
    fun showWhenReady(
        anchor: View,
        popupWindow: PopupWindow,
        popupLayout: LinearLayout,
        context: Context,
        alignment: PopupAlignment,
        placement: PopupPlacement
    ) {
        // Guards against showing on a detached anchor and against a second show of a window that
        // is already up.
        if (!anchor.isAttachedToWindow || popupWindow.isShowing) {
            return
        }
        if (anchor.width <= 0 || anchor.height <= 0) {
            anchor.viewTreeObserver.addOnPreDrawListener(
                PopupPositioner(anchor, popupWindow, popupLayout, context, alignment, placement)
            )
            return
        }

        val decorView = anchor.rootView
        // Hidden and disabled until the frame task sees a stable position, so the user never sees
        // or taps the popup mid-move.
        popupLayout.alpha = 0.0f
        popupLayout.isEnabled = false

        val position = computePopupPosition(
            context,
            popupLayout,
            anchor,
            alignment,
            placement,
            checkNotNull(decorView)
        )
        // Gravity 0 means no gravity, so x and y are used as offsets of the top-left corner in the
        // decor view's window.
        popupWindow.showAtLocation(decorView, 0, position.first, position.second)

        // Fresh counters for each show; the same Ref objects are read and updated by the task on
        // every frame.
        val skippedFrames = Ref.IntRef()
        val stableFrames = Ref.IntRef()
        val lastPosition = Ref.ObjectRef<Pair<Int, Int>>()
        decorView.postOnAnimation(
            PopupAnimationTask.forPopup(
                popupWindow,
                anchor,
                decorView,
                lastPosition,
                stableFrames,
                skippedFrames,
                popupLayout,
                context,
                alignment,
                placement
            )
        )
    }

    /**
     * Inflates the confirm layout, fills in its title, message and button labels, and returns the
     * AlertDialog after it has already been shown.
     */
    fun showConfirmDialog(
        interpolator: (() -> Unit)?,
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String? = null,
        fullScreen: Boolean = true
    ): androidx.appcompat.app.AlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false)
        val titleText: TextView = dialogView.findViewById(R.id.actionResId)
        val messageText: TextView = dialogView.findViewById(R.id.message)
        val cancelButton: TextView = dialogView.findViewById(R.id.cancel)
        val confirmButton: TextView = dialogView.findViewById(R.id.accept)

        titleText.text = title
        messageText.text = message
        // A null negativeText falls back to the dialog_cancel string; there is no way to hide the
        // cancel button.
        val cancelLabel = negativeText ?: context.getString(R.string.dialog_cancel)
        cancelButton.text = cancelLabel
        confirmButton.text = positiveText

        val dialog = androidx.appcompat.app.AlertDialog.Builder(context)
            .setView(dialogView)
            .create()
        // DialogWindowStyler is attached as the show listener before dialog.show() is called.
        dialog.setOnShowListener(DialogWindowStyler(dialog, fullScreen, context))

        // Both buttons use DismissClickListener: cancel with no action and mode 0, confirm with
        // the interpolator callback and mode 1.
        cancelButton.setOnClickListener(DismissClickListener(dialog, null, 0))
        confirmButton.setOnClickListener(DismissClickListener(dialog, interpolator, 1))
        dialog.show()
        return dialog
    }
}
