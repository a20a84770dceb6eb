/*
 * Caches the row's button view alongside the CardAdapter that created this holder.
 */
package app.callbacks2

import com.solvifen.app.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.profile.ui.CardAdapter

class ButtonHolder(val adapter: CardAdapter, v: View) : RecyclerView.ViewHolder(v) {
    val button: View = v.findViewById(R.id.button)
}
