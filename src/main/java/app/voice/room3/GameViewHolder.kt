/*
 * RecyclerView row holder that keeps a click callback for ZenraFenItemDto items and holds its
 * image view.
 */
package app.voice.room3

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ZenraFenItemDto

internal class GameViewHolder(view: View, val onGameClicked: (ZenraFenItemDto) -> Unit) :
    RecyclerView.ViewHolder(view) {

        /**
         * Resolved once when the holder is created, so binding reuses it without another
         * findViewById.
         */
        val imageView: ImageView = view.findViewById(R.id.giftImage)
}
