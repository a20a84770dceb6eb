/*
 * Holds the views of one player row in the game list, looked up once when the holder is created.
 */
package app.entertainment.game

import kotlin.Pair
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.feature.user.AvatarFrameView

class GameViewHolder(view: View) : ViewHolder(view) {

    val avatarFrame: AvatarFrameView = view.findViewById(2131364372)
    val nameView: TextView = view.findViewById(2131365395)
    val levelIcon: ImageView = view.findViewById(2131363320)
    val badgeView: ImageView = view.findViewById(2131363319)
    val statusIcon: ImageView? = view.findViewById(2131363318)
    /**
     * Records the name colour from the layout at creation time, before any binding changes it.
     */
    val defaultTextColor: Int = nameView.currentTextColor
    var loadJob: Pair<Any?, Any?>? = null
}
