package specialid

import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ViewActionHandler
import binding.CardBinding

/**
 * Holder of an owned license card (LicenseAdapter): its binding, and [onClaim], the screen's handler
 * that a tap on the card or its claim button hands the license to (LicenseClickListener).
 */
class LicenseViewHolder(
    @JvmField val binding: CardBinding,
    @JvmField val onClaim: ViewActionHandler,
) : RecyclerView.ViewHolder(binding.root)
