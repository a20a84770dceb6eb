/*
 * RecyclerView holder for an image-and-text row; the binding's root becomes the item view, and the
 * binding is kept so the adapter can reach the row's views.
 */
package app.withdraw;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.ImageTextRowBinding;

public final class BindingViewHolder extends RecyclerView.ViewHolder {

    public final ImageTextRowBinding binding;

    public BindingViewHolder(ImageTextRowBinding bindVar) {
        super(bindVar.root);
        this.binding = bindVar;
    }
}
