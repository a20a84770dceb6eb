/*
 * Callbacks that a view host implements so image loaders can check attachment, show a placeholder
 * or accept a loaded bitmap.
 */
package app.lantaren.chat;

import android.graphics.Bitmap;
import android.view.View;

import drawing.NineSliceInsets;

public interface ImageTarget {
    View getView();

    boolean isAttached();

    void onBitmapLoaded(Bitmap bmp, MessageBubbleSpec req);

    void onBitmapReady(Bitmap bmp, NineSliceInsets insets);

    void setVisibility(int visibility);

    void showPlaceholder(int resId);
}
