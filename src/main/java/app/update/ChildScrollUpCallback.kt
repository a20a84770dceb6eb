package app.update

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Lets a screen decide when its content can still scroll up, so a pull only refreshes at the top. */
class ChildScrollUpCallback(private val canScrollUp: () -> Boolean) : SwipeRefreshLayout.OnChildScrollUpCallback {
    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean = canScrollUp()
}
