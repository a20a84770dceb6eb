/*
 * Compares list rows for DiffUtil: same item by key, same contents by equals, and for kind 0 a
 * lock payload when the new row is a HeaderItem. ROW_DIFF uses kind 0 and KEY_DIFF uses kind 1.
 */
package app.mirolix

import androidx.recyclerview.widget.DiffUtil

// Kind 0 compares ItemKey rows, any other kind compares ListState rows.
class RowDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(o: Any, o1: Any): Boolean {
        return when (kind) {
            0 -> (o as ItemKey).equals(o1 as ItemKey)
            else -> (o as ListState).equals(o1 as ListState)
        }
    }

    override fun areItemsTheSame(o: Any, o1: Any): Boolean {
        return when (kind) {
            0 -> (o as ItemKey).key == (o1 as ItemKey).key
            else -> (o as ListState).key == (o1 as ListState).key
        }
    }

    override fun getChangePayload(o: Any, o1: Any): Any? {
        return when (kind) {
            // Any other new row gives null, so it is rebound in full.
            0 -> if ((o1 as ItemKey) is HeaderItem) AgencyRankAdapter.PAYLOAD_LOCK else null
            else -> super.getChangePayload(o, o1)
        }
    }

    companion object {
        @JvmField
        val ROW_DIFF = RowDiffCallback(0)
        @JvmField
        val KEY_DIFF = RowDiffCallback(1)
    }
}
