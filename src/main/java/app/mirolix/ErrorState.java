/*
 * Singleton ItemKey for the error row, with key "error". Any ErrorState equals any other, and
 * hashCode returns a fixed constant so that it agrees with equals.
 */
package app.mirolix;

public final class ErrorState implements ItemKey {
    public static final ErrorState INSTANCE = new ErrorState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ErrorState;
    }

    @Override // app.mirolix.ItemKey
    public final String getKey() {
        return "error";
    }

    @Override
    public final int hashCode() {
        return 905516141;
    }

    @Override
    public final String toString() {
        return "Error";
    }
}
