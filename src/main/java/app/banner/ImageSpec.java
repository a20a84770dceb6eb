/*
 * Spec variant that carries only a CardFrame image.
 */
package app.banner;

import app.layout.CardFrame;

public final class ImageSpec implements Spec {
    public final CardFrame image;

    public ImageSpec(CardFrame dp) {
        this.image = dp;
    }
}
