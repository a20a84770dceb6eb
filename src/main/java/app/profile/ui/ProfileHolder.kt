/*
 * Row holder that finds a row's icon, title and subtitle views once at creation, so binding needs
 * no further lookups.
 */
package app.profile.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ProfileHolder(v: View) : RecyclerView.ViewHolder(v) {
    val icon: ImageView     = v.findViewById(2131363219)
    val title: TextView     = v.findViewById(2131365169)
    val subtitle: TextView  = v.findViewById(2131365166)
}
