/*
 * Singleton ListState with key "skeleton". Equality checks type only and hashCode returns a fixed
 * constant, so every SkeletonState compares equal.
 */
package app.mirolix;

public final class SkeletonState implements ListState {
    public static final SkeletonState INSTANCE = new SkeletonState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SkeletonState;
    }

    @Override // app.mirolix.ListState
    public final String getKey() {
        return "skeleton";
    }

    @Override
    public final int hashCode() {
        return -438641202;
    }

    @Override
    public final String toString() {
        return "Skeleton";
    }
}
