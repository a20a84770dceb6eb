package app.vip.center

import android.view.View

/**
 * A friend row's tap in the VIP gift sheet (FramesAdapter kind 0): hands the row's user to the
 * adapter's callback (the sheet's ActionDispatcher kind 0, which closes the sheet and opens the gift
 * for that friend).
 */
class ItemClickListener(private val owner: FramesAdapter, private val kind: Int, private val item: Any?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        (owner.payload as (Any?) -> Any?).invoke(item)
    }
}
