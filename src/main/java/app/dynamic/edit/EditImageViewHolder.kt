package app.dynamic.edit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.editpost.EditUriSelectionCallback
import com.solvifen.app.R

/** An image cell of the edit form's grid; the adapter wires its remove button on each bind. */
class EditImageViewHolder(
    itemView: View,
    val removeClickListener: EditUriSelectionCallback,
) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.iv_selected_image)
    val removeButton: View = itemView.findViewById(R.id.btn_remove_image)
}
