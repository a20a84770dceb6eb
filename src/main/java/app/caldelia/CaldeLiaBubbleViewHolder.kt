/*
 * Holds a bound card row and the use callback; the constructor throws ClassCastException if the
 * binding root is not a MaterialCardView.
 */
package app.caldelia

import androidx.recyclerview.widget.RecyclerView
import app.billing.purchase.ActivityFamilyRoomsBinding
import com.google.android.material.card.MaterialCardView

internal class CaldeLiaBubbleViewHolder(
    val binding: ActivityFamilyRoomsBinding,
    val onUse: (CaldeLiaBubbleItem) -> Unit
) : RecyclerView.ViewHolder(binding.root as MaterialCardView)
