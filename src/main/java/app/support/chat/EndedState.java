package app.support.chat;

/**
 * State shown after a support chat ends, carrying its final status.
 */
public final class EndedState implements ChatListItem {
    public final CardRow status;

    public EndedState(CardRow status) {
        this.status = status;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EndedState)) {
            return false;
        }
        // Status is compared by reference, so two states match only when they share the same
        // CardRow instance.
        return this.status == ((EndedState) other).status;
    }

    @Override
    public final int hashCode() {
        return this.status.hashCode();
    }

    @Override
    public final String toString() {
        return "Ended(status=" + this.status + ')';
    }

    @Override
    public final String getKey() {
        // Every ended state shares one key regardless of status.
        return "ended";
    }
}
