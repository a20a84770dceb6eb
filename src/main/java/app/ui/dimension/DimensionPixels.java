/*
 * Positive pixel count used as a dimension. The constructor rejects zero or negative counts with
 * IllegalArgumentException. Equality, hash and text use the count alone, so a value of 48 hashes
 * to 48 and prints as "48".
 */
package app.ui.dimension;

import app.voice.util.ErrorMapper;

public final class DimensionPixels extends ErrorMapper {
    public final int pixels;

    public DimensionPixels(int pixels) {
        this.pixels = pixels;
        if (pixels <= 0) {
            throw new IllegalArgumentException("px must be > 0.");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof DimensionPixels) && this.pixels == ((DimensionPixels) other).pixels) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.pixels;
    }

    @Override
    public String toString() {
        return String.valueOf(this.pixels);
    }
}
