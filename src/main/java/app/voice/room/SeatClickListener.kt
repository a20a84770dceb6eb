/*
 * Relays clicks to a callback. Types 0 and 1 pass the clicked view, which must be non-null, and
 * any other type passes AllTimeRange.
 */
package app.voice.room

import android.view.View
import app.logtable.AllTimeRange

class SeatClickListener(
    private val actionType: Int,
    private val callback: (Any?) -> Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val bus = callback
        when (actionType) {
            0 -> {
                bus.invoke(view!!)
            }
            1 -> {
                bus.invoke(view!!)
            }
            else -> bus.invoke(AllTimeRange)
        }
    }
}
