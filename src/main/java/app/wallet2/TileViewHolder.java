package app.wallet2;

import android.widget.ImageView;

/**
 * List view holder whose whole item view is one ImageView.
 */
public final class TileViewHolder extends H1.z0_2 {
    public final ImageView imageView;

    public TileViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
