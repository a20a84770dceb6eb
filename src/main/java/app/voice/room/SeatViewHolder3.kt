/*
 * Holds the avatar image and name text views of one seat item, looked up once when the holder is
 * created.
 */
package app.voice.room

import com.solvifen.app.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class SeatViewHolder3(view: View) : RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
    val nameView: TextView = view.findViewById(R.id.tvName)
}
