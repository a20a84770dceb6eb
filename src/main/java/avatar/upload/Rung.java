/*
 * Pairs a maxWidth and a minFrameMs int, compared and hashed as a value.
 */
package avatar.upload;


public final class Rung {
    public final int maxWidth;
    public final int minFrameMs;

    public Rung(int maxWidth, int minFrameMs) {
        this.maxWidth = maxWidth;
        this.minFrameMs = minFrameMs;
    }

    @Override
    public final boolean equals(Object o) {
        // Equal only when both ints match, or when o is this same object.
        if (this != o) {
            if (o instanceof Rung) {
                Rung other = (Rung) o;
                int maxWidth = other.maxWidth;
                if (this.maxWidth == maxWidth && minFrameMs == other.minFrameMs) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is maxWidth*31+minFrameMs, so (480, 40) gives 14880+40 = 14920, and (0, 14920)
        // collides with it.
        int hash = Integer.hashCode(maxWidth) * 31;
        return Integer.hashCode(minFrameMs) + hash;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Rung(maxWidth=").append(maxWidth).append(", minFrameMs=").append(minFrameMs).append(")").toString();
    }
}
