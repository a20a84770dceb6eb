/*
 * Holds an outline Path, a spread float and umbra and penumbra Paths by reference, so later edits
 * to those Path objects show through this holder.
 */
package app.cards2;

import android.graphics.Path;

public final class ShadowPaths {

    public final Path outline;
    public final float spread;
    public final Path umbra;
    public final Path penumbra;

    public ShadowPaths(Path outline, float spread, Path umbra, Path penumbra) {
        this.outline = outline;
        this.spread = spread;
        this.umbra = umbra;
        this.penumbra = penumbra;
    }
}
