/*
 * Abstract base type with no members; EmptyBadgeState is one subtype.
 */
package app.badge;

public abstract class ProfileBadgeState {}
