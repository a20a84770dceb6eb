/*
 * Singleton ListState for the error state, with key "error". Equality depends on type alone, so
 * the fixed hash value agrees with equals.
 */
package app.mirolix;

public final class ErrorState2 implements ListState {
    public static final ErrorState2 INSTANCE = new ErrorState2();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ErrorState2;
    }

    @Override // app.mirolix.ListState
    public final String getKey() {
        return "error";
    }

    @Override
    public final int hashCode() {
        return 496485415;
    }

    @Override
    public final String toString() {
        return "Error";
    }
}
