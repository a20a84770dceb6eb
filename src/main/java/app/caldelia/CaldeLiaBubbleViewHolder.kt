package app.caldelia

import app.billing.purchase.ActivityFamilyRoomsBinding
import app.core.list.BaseViewHolder
import com.google.android.material.card.MaterialCardView

/**
 * Holds the card binding plus the callback run when an item is chosen.
 */
internal class CaldeLiaBubbleViewHolder(
    val binding: ActivityFamilyRoomsBinding,
    val onUse: (CaldeLiaBubbleItem) -> Unit
) : BaseViewHolder(binding.root as MaterialCardView)
