package app.support.chat;

/**
 * Stateless welcome state; all instances are equal, so the shared INSTANCE is normally used.
 */
public final class WelcomeState implements ChatListItem {
    public static final WelcomeState INSTANCE = new WelcomeState();

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof WelcomeState);
    }

    @Override
    public final int hashCode() {
        // A fixed hash is consistent with equals, because every instance compares equal.
        return 1984087134;
    }

    @Override
    public final String toString() {
        return "Welcome";
    }

    @Override
    public final String getKey() {
        return "welcome";
    }
}
