/*
 * RecyclerView holder that looks up its title, subtitle and icon views once at construction, so
 * binding code reuses them without repeated findViewById calls.
 */
package app.wallet2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.position_label)
    val subtitle: TextView = view.findViewById(R.id.position_value)
    val icon: ImageView = view.findViewById(R.id.connection_f_current)
}
