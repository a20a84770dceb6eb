package app.lantaren.board

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the room board list; [row] binds its views. */
class BoardItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val row = ViewWrapper(view)
}
