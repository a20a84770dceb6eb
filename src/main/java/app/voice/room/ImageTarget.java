/*
 * Image target that puts a loaded drawable into an ImageView for a LantaRenFragment, with an
 * optional fade. A single size is passed to the superclass as both width and height.
 */
package app.voice.room;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.match.Matcher2;
import app.media.GlideTarget;

public final class ImageTarget extends GlideTarget {
    public final LantaRenFragment owner;
    public final ImageView view;
    public final boolean animate;

    public ImageTarget(int i, LantaRenFragment lantaRenFragment, ImageView imageView, boolean z) {
        super(i, i);
        this.owner = lantaRenFragment;
        this.view = imageView;
        this.animate = z;
    }

    /**
     * A stale target whose load finishes after coverTarget has moved on drops its drawable, so an
     * older request cannot overwrite a newer cover.
     */
    @Override
    public final void d(Object obj, Matcher2 matcher2) {
        Drawable drawable = (Drawable) obj;
        // Only apply the result if this target is still the current one
        if (this.owner.coverTarget == this) {
            LantaRenFragment.setImageWithFade(this.view, drawable, this.animate);
        }
    }

    /**
     * Nothing happens on this callback, so the view keeps the image it already shows.
     */
    @Override
    public final void l(Drawable drawable) {
    }
}
