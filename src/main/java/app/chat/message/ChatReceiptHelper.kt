/*
 * Builds per-pair preference keys for delivered and read watermarks, keeps a single lazily created
 * SharedPreferences file for them, and shows a bottom sheet built from a list of Action rows. The
 * preferences are created once under a lock and cached. The sheet is tied to an optional
 * LifecycleOwner: it is not shown if that lifecycle is already destroyed. While it is open, an
 * observer is registered on the lifecycle, and that observer is removed when the sheet is
 * dismissed.
 */
package app.chat.message

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.agency.DismissRunnable
import app.ui.sheet.DismissSafeSheetController
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal object ChatReceiptHelper {
    /**
     * Marked volatile so that a value written inside the synchronized block is seen by the
     * unlocked first read in getPreferences on other threads.
     */
    @Volatile
    private var cachedPreferences: SharedPreferences? = null

    /**
     * Argument order matters: callerId 3 and calleeId 7 give "3_7_delivered", while swapping them
     * gives "7_3_delivered".
     */
    @JvmStatic
    fun deliveredKey(callerId: Int, calleeId: Int) = "${callerId}_${calleeId}_delivered"
    @JvmStatic
    fun readKey(callerId: Int, calleeId: Int) = "${callerId}_${calleeId}_read"

    /**
     * Double-checked locking: the first read skips the lock once cached, and the second read
     * inside synchronized stops two threads from both storing an instance. The applicationContext
     * is used so the cached object does not hold the passed context.
     */
    fun getPreferences(context: Context): SharedPreferences {
        return cachedPreferences ?: synchronized(this) {
            cachedPreferences ?: context.applicationContext
                .getSharedPreferences("c2c_receipt_watermarks", Context.MODE_PRIVATE)
                .also { cachedPreferences = it }
        }
    }

    fun showActionSheet(
        context: Context,
        title: String,
        message: String?,
        items: List<Action>,
        lifecycleOwner: LifecycleOwner?
    ) {
        // With no rows or a destroyed lifecycle nothing is shown; a null lifecycleOwner skips the
        // lifecycle check entirely.
        if (items.isEmpty()) return
        if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return

        val dialog = DismissSafeSheetController(context)
        // A throwaway FrameLayout is passed as parent with attachToRoot false, so the XML root's
        // layout params are generated without attaching the view anywhere.
        val sheetView = LayoutInflater.from(context).inflate(
            R.layout.bottom_sheet_content,
            FrameLayout(context),
            false
        )

        sheetView.findViewById<TextView>(R.id.tv_title).text = title
        val subtitleTextView = sheetView.findViewById<TextView>(R.id.tv_subtitle)
        // Runs of whitespace collapse to one space, e.g. "  Hi\n\n there " becomes "Hi there"; a
        // null or whitespace-only message hides the subtitle.
        val normalizedMessage = message?.trim()?.replace("\\s+".toRegex(), " ")
        if (normalizedMessage.isNullOrEmpty()) {
            subtitleTextView.visibility = View.GONE
        } else {
            subtitleTextView.visibility = View.VISIBLE
            subtitleTextView.text = normalizedMessage
        }

        val actionsContainer = sheetView.findViewById<LinearLayout>(R.id.actions_container)
        val inflater = LayoutInflater.from(context)
        val gap = context.resources.getDimensionPixelSize(R.dimen.admin_quick_action_gap)

        items.forEachIndexed { index, action ->
            val row = inflater.inflate(R.layout.item_sheet_action_red, actionsContainer, false)
            // Only rows after the first get the top margin, so the gap sits between rows and not
            // above the first.
            if (index > 0) {
                val layoutParams = row.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = gap
                row.layoutParams = layoutParams
            }

            // Destructive rows use the same color for icon and label; other rows use one color for
            // the icon and a different one for the label.
            val color = if (action.destructive) "#E53935" else "#5B3EE0"
            val colorValue = Color.parseColor(color)

            val iconView = row.findViewById<ImageView>(R.id.icon)
            iconView.setImageDrawable(context.resources.getDrawable(action.iconRes, context.theme))
            iconView.imageTintList = ColorStateList.valueOf(colorValue)

            val labelView = row.findViewById<TextView>(R.id.label)
            labelView.text = action.label
            labelView.setTextColor(Color.parseColor(if (action.destructive) "#E53935" else "#1F2937"))

            // The sheet is dismissed before the action runs, so the callback executes with the
            // sheet already closing.
            row.setOnClickListener {
                dialog.dismiss()
                action.onClick()
            }
            actionsContainer.addView(row)
        }

        sheetView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(sheetView)
        // Opens fully expanded, and skipCollapsed makes a downward drag dismiss instead of
        // stopping at a collapsed height.
        dialog.behavior().state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior().skipCollapsed = true

        // The observer is removed in the dismiss listener so the lifecycle stops referencing the
        // dialog once it closes, however it was dismissed.
        if (lifecycleOwner != null) {
            val dismisser = DismissRunnable(dialog, 0)
            lifecycleOwner.lifecycle.addObserver(dismisser)
            dialog.setOnDismissListener { lifecycleOwner.lifecycle.removeObserver(dismisser) }
        }
        dialog.show()
    }
}
