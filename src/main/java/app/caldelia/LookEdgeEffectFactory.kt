/*
 * Gives every scroll direction a LookEdgeEffect built from the list's context and 0, through one
 * shared factory instance.
 */
package app.caldelia

import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView

internal class `LookEdgeEffectFactory` : RecyclerView.EdgeEffectFactory() {
    override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
        LookEdgeEffect(view.getContext(), 0)

    companion object {
        val instance: LookEdgeEffectFactory = LookEdgeEffectFactory()
    }
}
