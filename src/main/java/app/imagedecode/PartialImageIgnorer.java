/*
 * Makes ImageDecoder abort with the decode exception when image data is incomplete.
 */
package app.imagedecode;

import android.graphics.ImageDecoder;

public final class PartialImageIgnorer implements ImageDecoder.OnPartialImageListener {
    @Override
    public final boolean onPartialImage(android.graphics.ImageDecoder.DecodeException e) {
        return false;
    }
}
