/*
 * Keeps a frame card's binding, whose root must be a MaterialCardView, together with its use
 * callback.
 */
package app.caldelia

import androidx.recyclerview.widget.RecyclerView
import app.billing.purchase.ActivityFamilyRoomsBinding
import com.google.android.material.card.MaterialCardView

class LookViewHolder(
    val binding: ActivityFamilyRoomsBinding,
    onUse: HomeCallback,
) : RecyclerView.ViewHolder(binding.root as MaterialCardView) {
    val `onUse`: HomeCallback = onUse
}
