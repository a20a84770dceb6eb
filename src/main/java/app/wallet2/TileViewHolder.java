/*
 * RecyclerView holder whose whole item view is a single ImageView, kept in imageView for binding.
 */
package app.wallet2;

import android.widget.ImageView;

public final class TileViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView imageView;

    public TileViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
