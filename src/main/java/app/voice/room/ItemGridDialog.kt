/*
 * Shows a dialog with a four-column grid of items and sends item actions to an ItemGridCallback.
 * The items are built lazily by GridFactory the first time onViewCreated reads them. When no
 * callback is present, as with the no-argument constructor, the dialog dismisses itself in
 * onCreate and onViewCreated builds nothing. onStart sizes and positions the window near the top
 * of the screen.
 */
package app.voice.room

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.grid.ItemGridCallback
import app.vip.center.ActionDispatcher3
import app.vip.center.GridFactory
import com.solvifen.app.R

class ItemGridDialog(val variant: Int, val callback: ItemGridCallback?) : DialogFragment() {
    val items: List<*> by lazy(GridFactory(this, 4))

    /**
     * Builds a dialog with no callback, which then closes itself on creation.
     */
    constructor() : this(0, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) {
            // Turning off showsDialog before dismiss stops a dialog window from being set up for
            // an instance that cannot act.
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vip_center_sheet_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            val params = window.attributes
            val displayMetrics = resources.displayMetrics
            // The width is 92% of the screen, capped at 420dp. For example, on a 1080px screen at
            // density 3, 993px is below the 1260px cap, so the width is 993.
            val width = (displayMetrics.widthPixels * 0.92f).toInt().coerceAtMost((420 * displayMetrics.density).toInt())
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // The dialog is pushed down 24dp from the top, and the screen behind it is dimmed at
            // 0.3.
            params.y = (24 * resources.displayMetrics.density).toInt()
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            params.dimAmount = 0.3f
            window.attributes.windowAnimations = R.style.VipCenterSheetWindowAnimation
            // Assigning params back is what applies the gravity, offset and dim changes to the
            // window.
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a callback the view stays empty, matching the dismissal in onCreate.
        val dialogCallback = callback ?: return
        val list = view.findViewById<RecyclerView>(R.id.recycler_sheet_content)
        list.layoutManager = GridLayoutManager(requireContext(), 4)
        val dispatchComputationBlock = items
        list.adapter = BlacklistAdapter(dispatchComputationBlock, ActionDispatcher3(dialogCallback, 3, this))
    }

}
