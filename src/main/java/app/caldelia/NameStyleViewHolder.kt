/*
 * Row holder for a style list, carrying its binding and separate use and view callbacks.
 */
package app.caldelia

import androidx.recyclerview.widget.RecyclerView
import app.billing.purchase.ActivityFamilyRoomsBinding
import com.google.android.material.card.MaterialCardView

/**
 * The root view must be a MaterialCardView, or the cast throws.
 */
internal class NameStyleViewHolder(
    val binding: ActivityFamilyRoomsBinding,
    val onUse: StyleItemCallback,
    val onView: StyleItemCallback
) : RecyclerView.ViewHolder(binding.rootView as MaterialCardView)
