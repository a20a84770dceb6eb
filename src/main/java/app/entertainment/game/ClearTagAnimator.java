/*
 * Runs one of two steps that hide an image view, chosen by id. Variant 0 tears down the attached
 * sheet and starts a fade-and-shrink animation. It chains variant 1 as the animation's end action,
 * so the view is only set GONE after the fade finishes.
 */
package app.entertainment.game;

import android.view.View;
import android.widget.ImageView;

import app.sheet.SheetHandle;

/**
 * {@link Runnable} that dismisses the existing [SheetHandle] on the view (if any) and animates
 * the view out (scale 0.92, alpha 0, 140 ms), then sets visibility to [View.GONE].
 */
public final class ClearTagAnimator implements Runnable {
    public final int id;
    public final ImageView view;

    public ClearTagAnimator(ImageView view, int id) {
        this.id = id;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                {
                    ImageView view = this.view;
                    // Only a SheetHandle stored under this tag key is dismissed; any other tag
                    // value is ignored.
                    Object tag = view.getTag(2131364701);
                    SheetHandle handle;
                    if (tag instanceof SheetHandle) {
                        handle = (SheetHandle) tag;
                    } else {
                        handle = null;
                    }
                    if (handle != null) {
                        handle.dismiss();
                    }
                    // The tag is cleared after dismissing, so a later run finds no handle and does
                    // not dismiss the same sheet twice.
                    view.setTag(2131364701, null);
                    view.animate().alpha(0.0F).scaleX(0.92F).scaleY(0.92F).setDuration(140L).withEndAction(new ClearTagAnimator(view, 1))
                            .start();
                    return;
                }
            default:
                // Setting GONE only at the end keeps the fade visible, because a GONE view would
                // vanish at once.
                this.view.setVisibility(View.GONE);
                return;
        }
    }
}
