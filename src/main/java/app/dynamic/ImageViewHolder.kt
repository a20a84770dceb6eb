/*
 * Holds a selected-image tile's ImageView and remove button, both looked up once at construction,
 * plus the create-mode callback that removes the image.
 */
package app.dynamic

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class ImageViewHolder(
    itemView: View,
    val removeClickListener: UriSelectionCallback,
) :
    RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.iv_selected_image)
    val removeButton: View = itemView.findViewById(R.id.btn_remove_image)
}
