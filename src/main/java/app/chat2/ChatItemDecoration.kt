/*
 * Hands every RecyclerView onDraw pass to one MessageSpacingDecorator, built once with 26, so all
 * of this decoration's drawing happens in its draw call.
 */
package app.chat2

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.MessageSpacingDecorator

class ChatItemDecoration : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
    private val decorator = MessageSpacingDecorator(26)

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State,
    ) {
        // onDraw runs before the item views are drawn, so whatever is painted here ends up beneath
        // the rows; state is not passed on.
        decorator.draw(c, parent)
    }
}
