/*
 * Stateless LoadOutcome subtype exposed as one shared INSTANCE.
 */
package app.bootstrap;

public final class NoOpChatStore extends LoadOutcome {
    public static final NoOpChatStore INSTANCE = new NoOpChatStore();

}
