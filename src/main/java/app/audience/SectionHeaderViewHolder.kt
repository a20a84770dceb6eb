/*
 * Holds the title text view of an audience section header row, found once at creation.
 */
package app.audience

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvifen.app.R

class SectionHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.tv_title)
}
