/*
 * Holds one country row for a RecyclerView: the name, dial code and flag TextViews are looked up
 * once when the holder is built, next to the click handler passed in.
 */
package login

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.entertainment.room.ViewActionHandler

class CountryViewHolder(view: View, val onClick: ViewActionHandler) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(com.solvifen.app.R.id.desc)
    val dialCodeView: TextView = view.findViewById(com.solvifen.app.R.id.idSimpleRl)
    val flagView: TextView = view.findViewById(com.solvifen.app.R.id.btnBack)
}
