/*
 * Error view state holding a message and a refresh tick. Equality uses both fields, while hashCode
 * and toString also include a constant true retryable flag that never tells two instances apart.
 * Two errors with the same message but different ticks are unequal, so each new tick gives a
 * distinct state.
 */
package app.profile.relations;


public final class ErrorState extends ViewState {
    public final String message;
    public final long refreshTick;

    public ErrorState(String message, long refreshTick) {
        super();
        this.message = message;
        this.refreshTick = refreshTick;
    }

    @Override
    public final int hashCode() {
        // The error state is always retryable
        return Long.hashCode(this.refreshTick) + (this.message.hashCode() * 31 + Boolean.hashCode(true)) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorState)) {
            return false;
        }
        ErrorState errorState = (ErrorState) obj;
        return this.message.equals(errorState.message) && this.refreshTick == errorState.refreshTick;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Error(message=").append(this.message).append(", isRetryable=true, refreshTick=").append(this.refreshTick).append(")").toString();
    }
}
