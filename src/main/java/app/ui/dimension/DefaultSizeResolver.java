/*
 * Size resolver that ignores the view holder and always returns ResolvedSize.ORIGINAL. All
 * instances equal each other and share that constant's hash.
 */
package app.ui.dimension;

import app.AppInitializer;

public final class DefaultSizeResolver implements SizeResolver {
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof DefaultSizeResolver) && ResolvedSize.ORIGINAL.equals(ResolvedSize.ORIGINAL);
        }
        return true;
    }

    @Override
    public int hashCode() {
        return ResolvedSize.ORIGINAL.hashCode();
    }

    @Override
    public Object resolve(AppInitializer viewHolder) {
        return ResolvedSize.ORIGINAL;
    }
}
