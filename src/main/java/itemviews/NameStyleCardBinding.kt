/*
 * Wraps an inflated name style card and finds its preview and name views once, when the binding is
 * built.
 */
package itemviews

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.solvifen.app.R

/** The views of one name style card (res/layout/item_caldelia_name_style.xml); [card] is its root. */
class NameStyleCardBinding(val card: MaterialCardView) {
    val preview: TextView = card.findViewById(R.id.caldelia_name_style_preview)
    val name: TextView = card.findViewById(R.id.caldelia_name_style_name)

    companion object {
        // The card is inflated against the parent for its layout params only; the caller adds it
        // to a parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): NameStyleCardBinding =
            NameStyleCardBinding(inflater.inflate(R.layout.item_caldelia_name_style, parent, false) as MaterialCardView)
    }
}
