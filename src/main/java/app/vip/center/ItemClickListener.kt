package app.vip.center

import android.view.View

/**
 * A row's tap in a [FramesAdapter] list. Kind 0, a friend row in the VIP gift sheet: hands the row's
 * user to the adapter's callback (the sheet's ActionDispatcher kind 0, which closes the sheet and
 * opens the gift for that friend). Kind 1, a privilege cell of a VIP level page: hands the cell's
 * position and privilege to the adapter's callback (SvgPreviewHolder's, which opens the privilege).
 */
class ItemClickListener(private val owner: FramesAdapter, private val kind: Int, private val item: Any?) :
    View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        if (kind == 1) {
            (owner.payload as (Int, Any?) -> Unit).invoke(owner.currentList.indexOf(item), item)
            return
        }
        (owner.payload as (Any?) -> Any?).invoke(item)
    }
}
