package app.chat2

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.MessageSpacingDecorator

class ChatItemDecoration : H1.g0_2() {
    private val decorator = MessageSpacingDecorator(26)

    override fun g(
        c: Canvas,
        parent: RecyclerView,
        state: H1.v0_2,
    ) {
        // All drawing goes to one decorator that is created once per decoration.
        decorator.draw(c, parent)
    }
}
