/*
 * Binds one list row's icon and title views for a RecyclerView and carries a String click
 * callback; the companion keeps two fixed key sets, the second inside the first.
 */
package app.games.cardgame

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvifen.app.R

class GameViewHolder(
  view: View,
  val clickListener: (String) -> Unit,
) : RecyclerView.ViewHolder(view) {
  val iconView: ImageView = view.findViewById(R.id.iv_logo)
  val titleView: TextView = view.findViewById(R.id.tv_introduction)

  companion object {
    val gameKeys = setOf("ludo", "dominoes", "umo", "trix", "tarneeb")
    val trickGameKeys = setOf("trix", "tarneeb")
  }
}
