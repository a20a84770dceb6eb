/*
 * Singleton ProfileBadgeState with no data, shared through INSTANCE.
 */
package app.badge;

public final class EmptyBadgeState extends ProfileBadgeState {
    public static final EmptyBadgeState INSTANCE = new EmptyBadgeState();
}
