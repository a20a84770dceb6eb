package app.core.refresh

import android.graphics.Canvas
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView

/** Edge effects that never draw: a list that reaches its end shows no glow or stretch. */
class NoOverscrollEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
        object : EdgeEffect(view.context) {
            override fun draw(canvas: Canvas): Boolean = false
        }
}
