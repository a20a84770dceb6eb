/*
 * Looks up the row views of a voice room item once per holder, so binding code reuses them instead
 * of calling findViewById on every bind.
 */
package app.family.ui

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.core.ui.ContinuousMarqueeTextView
import com.solvifen.app.feature.voice.bubble.EqualizerBarsView
import com.google.android.material.card.MaterialCardView

class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup assumes the inflated layout has these ids with matching view types. A missing id
     * or a different view class fails when the holder is created.
     */
    val titleView: ContinuousMarqueeTextView = view.findViewById(R.id.tv_title)
    val countView: TextView = view.findViewById(R.id.tv_count)
    val passwordIcon: View = view.findViewById(R.id.iv_password)
    val equalizer: EqualizerBarsView = view.findViewById(R.id.view_equalizer)
    val avatarView: ImageView = view.findViewById(R.id.iv_avatar)
    val labelCard: MaterialCardView = view.findViewById(R.id.label_card)
    val labelText: TextView = view.findViewById(R.id.tv_label)
}
