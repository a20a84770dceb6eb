/*
 * Caches the root, avatar, badge and name views of one greeting grid cell, found once at
 * construction so later binding skips repeated lookups.
 */
package app.greeting

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class GreetingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val root: View = view.findViewById(R.id.cl)
    val avatar: ImageView = view.findViewById(R.id.roundedImageView)
    val badge: ImageView = view.findViewById(R.id.ivPersonLogo)
    val nameText: TextView = view.findViewById(R.id.tvName)

}
