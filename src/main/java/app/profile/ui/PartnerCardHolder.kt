/*
 * Holds one relationship card row. The init block looks up its eight child views once, so binding
 * can set them without searching the view tree each time. The adapter reference is what
 * CardAdapter passes to the card's click listener.
 */
package app.profile.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PartnerCardHolder(
    val adapter: CardAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val avatarImage: ImageView
    val badgeImage: ImageView
    val cardContainer: View
    val divider: View
    val levelText: TextView
    val linkedDaysLabel: TextView
    val linkedDaysText: TextView
    val nicknameText: TextView

    init {
        cardContainer = itemView.findViewById(2131364078)
        levelText = itemView.findViewById(2131365359)
        divider = itemView.findViewById(2131364079)
        avatarImage = itemView.findViewById(2131363267)
        badgeImage = itemView.findViewById(2131363356)
        nicknameText = itemView.findViewById(2131365296)
        linkedDaysText = itemView.findViewById(2131365489)
        linkedDaysLabel = itemView.findViewById(2131365490)
    }
}
