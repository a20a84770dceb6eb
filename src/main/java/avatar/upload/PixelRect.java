/*
 * Integer rectangle given by left, top, width and height, with value equality over all four fields
 * and a matching hash.
 */
package avatar.upload;


public final class PixelRect {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public PixelRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PixelRect)) {
            return false;
        }
        // Fields are checked in the order left, top, width, height; nothing requires width or
        // height to be positive.
        PixelRect other = (PixelRect) o;
        int left = other.left;
        if (this.left != left) {
            return false;
        }
        if (top != other.top) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        return height == other.height;
    }

    @Override
    public final int hashCode() {
        // Example: left 0, top 0, width 10 and height 20 give ((0*31+0)*31+10)*31+20 = 330.
        int hash = Integer.hashCode(left) * 31;
        int withTop = (hash + Integer.hashCode(top)) * 31;
        int withWidth = (withTop + Integer.hashCode(width)) * 31;
        return Integer.hashCode(height) + withWidth;
    }

    @Override
    public final String toString() {
        // Output reads like PixelRect(left=0, top=0, width=10, height=20).
        return new StringBuilder("PixelRect(left=").append(left).append(", top=").append(top).append(", width=").append(width).append(", height=").append(height).append(")").toString();
    }
}
