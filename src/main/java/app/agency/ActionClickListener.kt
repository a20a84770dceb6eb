/*
 * Runs the callback on click; kind 0 assumes it is non-null, other kinds skip a null one.
 */
package app.agency

import android.view.View

class ActionClickListener(val kind: Int, val callback: (() -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> callback!!.invoke()
            else -> callback?.invoke()
        }
    }
}
