/*
 * Marker interface with no members, so an implementor has nothing to provide.
 */
package app.broker.agency;

public interface NavigationTarget {
}
