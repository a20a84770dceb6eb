/*
 * Holds the name and code text views of one country row, together with the handler used for clicks
 * on that row.
 */
package app.country

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.entertainment.room.ViewActionHandler

class CountryViewHolder(
    view: View,
    val onClick: ViewActionHandler
) : RecyclerView.ViewHolder(view) {

    val nameText: TextView = itemView.findViewById(R.id.name_text)
    val codeText: TextView = itemView.findViewById(R.id.code_text)
}
