/*
 * Holds an add-image tile's view together with the create-mode add action it triggers.
 */
package app.dynamic

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AddImageViewHolder(
    itemView: View,
    val addClickListener: DynamicCreatePostAction,
) : RecyclerView.ViewHolder(itemView)
